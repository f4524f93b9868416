/*
 * Callback that ItemAPI's handler calls once a background item load ends, even when that load
 * failed.
 */
package vn.calnovan.item;

public interface ILoadItemEvent {
	public void onFinishLoadingItem();
}

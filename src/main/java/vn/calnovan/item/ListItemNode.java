/*
 * List of ItemNode values with lookup by item ID.
 */
package vn.calnovan.item;

import java.util.ArrayList;

public class ListItemNode extends ArrayList<ItemNode> {
	private static final long serialVersionUID = 1L;
	/**
	 * Linear search that returns the first match; returns null for a null or empty ID, or when
	 * nothing matches.
	 */
	public ItemNode getItemNodeByID(String itemID) {
		if (itemID ==null | "".equals(itemID)) {
			return null;
		}
		for (int i = 0; i < size(); i++) {
			if (itemID.equals(get(i).getItemID())) {
				return get(i);
			}
		}
		return null;
	}
}

/*
 * Base screen for a server container room. On each resume it shows a loading dialog and asks for
 * the room's children on a background thread. When an updateChildren plugin message arrives, it
 * closes the dialog, stores the children and hands them to the subclass.
 */
package vn.brironor.electro.activitys;

import android.os.Bundle;

import com.electrotank.electroserver5.client.api.EsPluginMessageEvent;
import com.electrotank.electroserver5.client.extensions.api.value.EsObject;

import vn.brironor.electro.adapter.ContainerAdapter;
import vn.brironor.electro.adapter.ElectroServerAdapter;
import vn.brironor.electro.utils.EsUtil;

public abstract class ContainerActivity extends NodeActivity {

	private static final int ACTION_REFRESH_CHILD_LIST = 1000;

	protected int containerAction;

	EsObject[] children;

	protected ProcessorThread mProcessorThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs a ContainerAdapter, the type the processor thread casts nodeAdapter to.
		nodeAdapter = new ContainerAdapter(roomInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		doRefreshChildList();
	}

	public void doRefreshChildList() {
		// While disconnected, nothing is requested and no dialog is shown.
		if (ElectroServerAdapter.getInstance().isConnected()) {
			showLoadingDialog();
			containerAction = ACTION_REFRESH_CHILD_LIST;
			mProcessorThread = new ProcessorThread();
			mProcessorThread.start();
		}
	}

	@Override
	public void onPluginMessageEvent(EsPluginMessageEvent e) {
		super.onPluginMessageEvent(e);

		EsObject parameters = e.getParameters();
		if ("updateChildren".equals(parameters.getString("command", ""))) {
			EsUtil.log("receive child list", getClass());
			dismissLoadingDialog();
			children = parameters.getEsObjectArray("children");
			onUpdateChildList(children);
		}
	}

	public abstract void onUpdateChildList(EsObject[] children);

	private class ProcessorThread extends Thread {
		public ProcessorThread() {

		}

		@Override
		public void run() {
			switch (containerAction) {
			case ACTION_REFRESH_CHILD_LIST:
				if (nodeAdapter != null) {
					// Keeps the id returned for this request in messageUniqueId.
					messageUniqueId = ((ContainerAdapter) nodeAdapter)
							.getContainerChildren();
				}
				break;
			}
		}
	}
}

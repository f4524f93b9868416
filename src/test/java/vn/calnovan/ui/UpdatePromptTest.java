/*
 * Tests of the update prompt that the remote config brings after start(), and of ConfigClient used
 * on its own, against config served by WebServicesStandIn. The config client, the arrived config
 * node and the declined flag are static fields of SplayLoadParam. newProcess clears them before
 * each test and between starts meant to act as a new process. awaitPrompt waits for a dialog other
 * than the one it is given and checks the update message.
 */
package vn.calnovan.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vn.calnovan.CoreJobsTest.await;
import static vn.calnovan.CoreJobsTest.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.calnovan.remoteconfig.ConfigClient;
import vn.calnovan.remoteconfig.ConfigNode;
import vn.calnovan.remoteconfig.IConfigEvent;
import vn.calnovan.stub.WebServicesStandIn;

/** The update prompt that the remote config, looked up once a process by core.init, brings. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

	/** As a new process: no config looked up or arrived, no update declined. */
	@Before
	public void newProcess() {
		// Static, so they outlast a start(); clearing all three makes the next start() behave as
		// in a new process.
		SplayLoadParam.mConfigClient = null;
		SplayLoadParam.mConfigNode = null;
		SplayLoadParam.sblnDenyUpdate = false;
	}

	static AlertDialog awaitPrompt(final AlertDialog before) throws Exception {
		// Comparing with before lets the second round wait for a new prompt even while the old
		// dialog is still the latest.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Đã có phiên bản mới! Bạn hãy cập nhật để sử dụng được nhiều tính năng hơn!",
				shadowOf(prompt).getMessage().toString());
		return prompt;
	}

	@Test
	public void aNewerVersionIsPromptedUntilDeclined() throws Exception {
		WebServicesStandIn web = WebServicesStandIn.start();
		try {
			web.setConfig("12", "VERSION_CODE", "4", "MARKET_LINK", "http://market.example/game",
					"QPLAY_LINK", "http://s.portal.example/game");
			Activity activity = start();
			AlertDialog prompt = awaitPrompt(null);
			// Accepting opens MARKET_LINK, not QPLAY_LINK.
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("http://market.example/game", shadowOf(activity).getNextStartedActivity().getDataString());

			newProcess();
			start();
			// Accepting did not decline, so a new process prompts again; this time the negative
			// button declines.
			prompt = awaitPrompt(prompt);
			prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Config that arrives again in this process prompts no more.
			final ConfigNode arrived = SplayLoadParam.mConfigNode;
			// Only the client is cleared, so sblnDenyUpdate stays set: a fresh config with version
			// 4 arrives, yet the latest dialog is still the declined prompt.
			SplayLoadParam.mConfigClient = null;
			start();
			await(() -> SplayLoadParam.mConfigNode != arrived);
			assertEquals(4, SplayLoadParam.mConfigNode.mintVersionCode);
			assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			web.stop();
		}
	}

	@Test
	public void noPromptForTheSameVersionOrWithNoUpdateSet() throws Exception {
		WebServicesStandIn web = WebServicesStandIn.start();
		try {
			web.setConfig("12", "VERSION_CODE", "3");
			start();
			// Waiting on the arrived version code makes sure the config was handled before the
			// absence of a prompt is checked: version 3 gives none, and version 4 gives none when
			// the no_update parameter is passed as true.
			await(() -> SplayLoadParam.mConfigNode != null && SplayLoadParam.mConfigNode.mintVersionCode == 3);
			web.setConfig("12", "VERSION_CODE", "4");
			newProcess();
			start("vn.sunnet.util.param.no_update", true);
			await(() -> SplayLoadParam.mConfigNode != null && SplayLoadParam.mConfigNode.mintVersionCode == 4);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			web.stop();
		}
	}

	@Test
	public void configLookupAsksForTheGivenChannelAndReportsAFailure() throws Exception {
		WebServicesStandIn web = WebServicesStandIn.start();
		try {
			web.setConfig("12", "VERSION_CODE", "3");
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			final List<String> events = new ArrayList<String>();
			IConfigEvent event = new IConfigEvent() {
				public void onConfigSuccess(ConfigClient c, ConfigNode node, String msg) { events.add("success " + node.mintVersionCode); }
				public void onConfigFailure(ConfigClient c, ConfigNode node, String msg) { events.add("failure"); }
			};
			// Channel 12 has config and reports version 3; 99 has none and reports failure; the
			// request carries the second argument 2 as chid.
			new ConfigClient(activity, event, null).doConfigNotShowLoading("12", "2");
			await(() -> events.size() == 1);
			new ConfigClient(activity, event, null).doConfigNotShowLoading("99", "2");
			await(() -> events.size() == 2);
			assertEquals("[success 3, failure]", events.toString());
			synchronized (web) {
				assertEquals("2", web.configRequests.get(0).get("chid"));
			}
		} finally {
			web.stop();
		}
	}
}

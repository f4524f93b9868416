package vn.calnovan.splayhighscore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.calnovan.core;
import vn.calnovan.game.R;
import vn.calnovan.security.SqplaySplayLoginPreferenceManager;
import vn.calnovan.splaylogin.LoginIDInfo;
import vn.calnovan.splaylogin.RegisterIDInfo;

/** The game's side in the score and login tests: its Activity, core.init and core.user.highscore set up as a game does. */
public class HsGame implements ISplayHighScoreListener {
	public final Activity activity;
	public final List<String> events = new ArrayList<String>();
	public boolean validBeforeSend = true;

	public HsGame() throws Exception {
		// Installed: the manifest's normal permissions are granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.INTERNET);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		start();
	}

	/** core.init and the set-up calls; calling it again is a restart of the game. */
	public ISplayHighScoreUserInfo start() throws Exception {
		core.init(activity, "code");
		return core.user.highscore.setContext(activity).setListener(this)
				.setLoginIDInfo(new LoginIDInfo(R.layout.hs_login, R.id.hs_name, R.id.hs_pass, R.id.hs_remember,
						R.id.hs_login, R.id.hs_register, R.id.hs_cancel, "ANDROID"))
				.setRegisterIDInfo(new RegisterIDInfo(R.layout.hs_register, R.id.hs_reg_name, R.id.hs_reg_pass1,
						R.id.hs_reg_pass2, R.id.hs_reg_male, 0, R.id.hs_reg_ok, R.id.hs_reg_cancel));
	}

	public String stored(String key) throws Exception {
		return SqplaySplayLoginPreferenceManager.getSunnetPreference(activity).getStringValue(key, null);
	}

	public void type(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** What an earlier login left in the store. */
	public void loggedInEarlier(String name, String token) {
		SqplaySplayLoginPreferenceManager store = SqplaySplayLoginPreferenceManager.getSunnetPreference(activity);
		store.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_NAME, name);
		store.saveValue(SqplaySplayLoginPreferenceManager.DATA_FIELD_TOKEN, token);
	}

	/** The last shown view with this text (the send-score screen's buttons are built in code, without ids). */
	public TextView button(final String label) {
		return find(TextView.class, label);
	}

	/** The last view of this class on the screen, with this text if one is given. */
	public <T extends View> T find(Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		collect(activity.getWindow().getDecorView(), type, text, found);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	private static <T extends View> void collect(View v, Class<T> type, String text, List<T> found) {
		if (type.isInstance(v) && v.isShown()
				&& (text == null || text.equals(((TextView) v).getText().toString())))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, text, found);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (work on other threads included), for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	public static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String alertText() {
		AlertDialog d = alert();
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	public static void clickAlert(int which) {
		assertTrue(alert().getButton(which).performClick());
		idle();
	}

	@Override
	public void onSendScoreSuccess(ISplayHighScoreUserInfo infoUser, int intId) {
		events.add("success " + intId);
	}

	@Override
	public void onSendScoreFailure(ISplayHighScoreUserInfo infoUser, int intId) {
		events.add("failure " + intId);
	}

	@Override
	public void onSendScoreDeny(ISplayHighScoreUserInfo infoUser, int intId) {
		events.add("deny " + intId);
	}

	@Override
	public boolean onValidBeforeSendScore(ISplayHighScoreUserInfo infoUser, int intId) {
		events.add("valid " + intId);
		return validBeforeSend;
	}

	@Override
	public void onScoreViewClose(ISplayHighScoreUserInfo infoUser, int intId) {
		events.add("close " + intId);
	}

	@Override
	public void onLogoutSuccess(ISplayHighScoreUserInfo infoUser, int intId) {
		events.add("logout " + intId);
	}
}

/*
 * Robolectric tests of FBMain, run through Game, a host activity that forwards its lifecycle and
 * activity results to it. setUp fills the Request lists and user id that the assertions expect the
 * requests to return, then starts Game, whose onCreate builds the FBMain under test. call builds
 * runnables that append their name to calls, so each test checks which callbacks ran and in what
 * order. answer plays the user on the login or permission screen, and settle waits for callbacks
 * that arrive later.
 */
package com.jalrotra.fblib;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Request;
import com.jalrotra.fblib.interfaces.FBFriendsInterface;
import com.jalrotra.fblib.interfaces.FBUserInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FBMainTest {
	/** A game: it creates the wrapper and forwards its lifecycle and activity results. */
	public static class Game extends Activity {
		FBMain fb;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			fb = new FBMain(this);
			fb.onCreate(state);
		}

		@Override
		protected void onResume() {
			super.onResume();
			fb.onResume();
		}

		@Override
		protected void onSaveInstanceState(Bundle out) {
			super.onSaveInstanceState(out);
			fb.onSaveInstanceState(out);
		}

		@Override
		protected void onPause() {
			fb.onPause();
			super.onPause();
		}

		@Override
		protected void onStop() {
			fb.onStop();
			super.onStop();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Without this forwarding, the results that answer delivers through receiveResult
			// would never reach FBMain.
			fb.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	private Game game;
	private FBMain fb;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		// Each test starts from user 1001 with friends 2002 and 3003 and with empty feed, photo
		// and app-request lists; these are the values later compared with what FBMain reports or
		// posts.
		Request.me = "1001";
		Request.friends.clear();
		Request.friends.addAll(asList("2002", "3003"));
		Request.feed.clear();
		Request.photos.clear();
		Request.appRequests.clear();
		game = Robolectric.buildActivity(Game.class).setup().get();
		fb = game.fb;
	}

	private Runnable call(final String name) {
		return new Runnable() {
			@Override
			public void run() {
				calls.add(name);
			}
		};
	}

	/** Runs the main thread until the callbacks have stopped coming (Graph requests run off it). */
	private void settle(int expectedCalls) throws InterruptedException {
		// At most 500 rounds of idle plus a 10 ms sleep, about five seconds; the loop stops as
		// soon as the expected number of callbacks has been recorded.
		for (int i = 0; i < 500 && calls.size() < expectedCalls; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A last idle runs anything queued after the count was reached, so an extra callback shows
		// up in the following assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user answers the login or permission screen that asks for these permissions. */
	private void answer(int resultCode, String... permissions) {
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivityForResult takes the screen out of the queue, so two answer calls
		// in a row handle two screens in order.
		ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(asList(permissions), screen.intent.getStringArrayListExtra("permissions"));
		shadowOf(game).receiveResult(screen.intent, resultCode, null);
	}

	@Test
	public void loginKeepsUserAndFriendsConnectReusesTheTokenLogoutClearsItAndARefusedLoginFails() throws Exception {
		fb.login(call("start"), call("error"), call("cancel"), call("complete"), FBMain.typeLoginWithGetFriendsList);
		answer(Activity.RESULT_OK, "email", "basic_info");
		settle(2);
		assertEquals(asList("start", "complete"), calls);
		assertEquals("1001", fb.getUserId());
		assertEquals(asList("2002", "3003"), fb.getFriendsUid());
		assertTrue(fb.isLoggedin());

		calls.clear();
		fb.connectToFace(call("start"), call("error"), call("cancel"), call("complete"), FBMain.typeConnectNormal);
		settle(2);
		assertEquals(asList("start", "complete"), calls);
		// Null here shows that connectToFace completed on the existing session without starting a
		// login screen.
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		calls.clear();
		fb.logout(call("start"), call("error"), call("cancel"), call("complete"));
		// Logout reports without settle, so its callbacks have run by the time it returns.
		assertEquals(asList("start", "complete"), calls);
		assertFalse(fb.isLoggedin());

		calls.clear();
		fb.login(call("start"), call("error"), call("cancel"), call("complete"), FBMain.typeLoginNormal);
		answer(Activity.RESULT_CANCELED, "email", "basic_info");
		settle(2);
		assertEquals(asList("start", "error"), calls);
		assertFalse(fb.isLoggedin());
	}

	@Test
	public void userIdAndFriendsComeThroughASessionThenFromMemory() throws Exception {
		FBUserInterface user = new FBUserInterface() {
			@Override
			public void returnIdUser(String id) {
				calls.add("user " + id);
			}

			@Override
			public void error() {
				calls.add("user error");
			}
		};
		FBFriendsInterface friends = new FBFriendsInterface() {
			@Override
			public void returnListFriendsUid(ArrayList<String> list) {
				calls.add("friends " + list);
			}

			@Override
			public void error() {
				calls.add("friends error");
			}
		};
		fb.getUserId(user);
		// The first getUserId has no session yet and starts the login screen; getFriendsUid then
		// goes through the session it opened.
		answer(Activity.RESULT_OK, "email", "basic_info");
		settle(1);
		fb.getFriendsUid(friends);
		settle(2);
		assertEquals(asList("user 1001", "friends [2002, 3003]"), calls);

		// Changing what the requests return shows that the next answers come from memory: they
		// match the old values and arrive without settle.
		Request.me = "4004";
		Request.friends.clear();
		calls.clear();
		fb.getUserId(user);
		fb.getFriendsUid(friends);
		assertEquals(asList("user 1001", "friends [2002, 3003]"), calls);
	}

	@Test
	public void inviteAndFeedDialogsCompleteOrCancel() throws Exception {
		fb.inviteFriends("Play with me", "http://icon.example/i.png", "http://link.example/g", call("start"), call("error"),
				call("cancel"), call("complete"));
		answer(Activity.RESULT_OK, "email", "basic_info");
		settle(1);
		// button1 is the positive button of the latest dialog; the app request it leads to carries
		// the message given to inviteFriends.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		settle(2);
		assertEquals(asList("start", "complete"), calls);
		assertEquals("Play with me", Request.appRequests.get(0).getString("message"));

		calls.clear();
		fb.postWallDialog("Slogan", "About", "Caption", "http://icon.example/i.png", "http://link.example/g", call("start"),
				call("error"), call("cancel"), call("complete"));
		// No answer call here, because the session from the invite is still open, so the feed
		// dialog shows without a login screen.
		settle(1);
		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed.isShowing());
		feed.cancel();
		settle(2);
		assertEquals(asList("start", "cancel"), calls);
		assertTrue(Request.feed.isEmpty());
	}

	@Test
	public void postAndUploadAskForThePublishPermissionAndGoOnOnlyOnceGranted() throws Exception {
		fb.postToWall("Hello", "Slogan", "About", "Caption", "http://icon.example/i.png", "http://link.example/g",
				call("start"), call("error"), call("cancel"), call("complete"));
		answer(Activity.RESULT_OK, "email", "basic_info");
		// Posting needs two screens: login with email and basic_info, then publish_actions.
		answer(Activity.RESULT_OK, "publish_actions");
		settle(2);
		assertEquals(asList("start", "complete"), calls);
		Bundle post = Request.feed.get(0);
		assertEquals("Hello", post.getString("message"));
		assertEquals("Slogan", post.getString("name"));
		assertEquals("http://link.example/g", post.getString("link"));

		File picture = new File(game.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Logout accepts null callbacks here, and the upload below must open a new session.
		fb.logout(null, null, null, null);
		calls.clear();
		fb.uploadPictureToFacebook(picture.getPath(), call("start"), call("error"), call("cancel"), call("complete"));
		answer(Activity.RESULT_OK, "email", "basic_info");
		// Refusing publish_actions ends the upload in cancel, with no photo stored.
		answer(Activity.RESULT_CANCELED, "publish_actions");
		settle(2);
		assertEquals(asList("start", "cancel"), calls);
		assertTrue(Request.photos.isEmpty());

		calls.clear();
		fb.uploadPictureToFacebook(picture.getPath(), call("start"), call("error"), call("cancel"), call("complete"));
		// The session from the refused upload is still open, so only the publish permission is
		// asked for again.
		answer(Activity.RESULT_OK, "publish_actions");
		settle(2);
		assertEquals(asList("start", "complete"), calls);
		assertEquals(1, Request.photos.size());

		calls.clear();
		// A path with no file reports error without an answer call and stores no photo.
		fb.uploadPictureToFacebook(new File(game.getCacheDir(), "gone.png").getPath(), call("start"), call("error"),
				call("cancel"), call("complete"));
		settle(2);
		assertEquals(asList("start", "error"), calls);
		assertEquals(1, Request.photos.size());
	}
}

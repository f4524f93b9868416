/*
 * Robolectric tests of GooglePlusMain, run through Game, which forwards onCreate, onStart, onStop
 * and activity results to it. setUp sets GooglePlayServicesUtil.status, the signed-in
 * PlusClient.account and the two people the assertions expect back. start builds and idles the
 * activity, so the connection begun in onStart has run. answer checks the request code of the
 * screen GooglePlusMain started and hands it the user's result.
 */
package com.jalrotra.googlepluslib;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusMainTest {
	/** A game: it creates the wrapper and forwards its lifecycle and activity results. */
	public static class Game extends Activity {
		GooglePlusMain gp;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			gp = new GooglePlusMain(this);
			gp.onCreate(state);
		}

		@Override
		protected void onStart() {
			super.onStart();
			gp.onStart();
		}

		@Override
		protected void onStop() {
			gp.onStop();
			super.onStop();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			gp.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The account whose id 111 getUserId must report once signed in.
	 */
	private static final Person ME = new Person("111", "Me");
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
		// No account at the start, so a connection needs the sign-in screen unless a test sets
		// one.
		PlusClient.account = null;
		PlusClient.people.clear();
		PlusClient.people.addAll(asList(new Person("222", "Lan"), new Person("333", "Minh")));
	}

	private Runnable call(final String name) {
		return new Runnable() {
			@Override
			public void run() {
				calls.add(name);
			}
		};
	}

	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	private Game start() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		idle();
		return game;
	}

	/** The user answers the screen started for requestCode. */
	private static void answer(Game game, int requestCode, int resultCode) {
		ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(requestCode, screen.requestCode);
		shadowOf(game).receiveResult(screen.intent, resultCode, null);
		idle();
	}

	@Test
	public void loginSignsInThroughTheSignInScreenAndLoadsThePeopleOrIsNotSupported() {
		Game game = start();
		GooglePlusMain gp = game.gp;
		gp.loginGooglePlus(call("start"), call("error"), call("cancel"), call("complete"), call("not supported"));
		idle();
		// The account is set before the sign-in screen is answered, as if the user picked it
		// there.
		PlusClient.account = ME;
		// The sign-in screen must have been started with request code 1995.
		answer(game, 1995, Activity.RESULT_OK);
		assertEquals(asList("start", "complete"), calls);
		assertEquals("111", gp.getUserId());
		assertEquals(asList("222", "333"), gp.getFriendsListGooglePlus());
		assertTrue(gp.mIsUserLoggedIn());

		calls.clear();
		// With Play services reported invalid, login ends in not supported instead of error.
		GooglePlayServicesUtil.status = ConnectionResult.SERVICE_INVALID;
		gp.loginGooglePlus(call("start"), call("error"), call("cancel"), call("complete"), call("not supported"));
		idle();
		assertEquals(asList("start", "not supported"), calls);
	}

	@Test
	public void loginWhenStartHasConnectedLoadsThePeople() {
		// An account set before start lets the connection made in onStart succeed, so login
		// completes with no screen to answer.
		PlusClient.account = ME;
		GooglePlusMain gp = start().gp;
		gp.loginGooglePlus(call("start"), call("error"), call("cancel"), call("complete"), call("not supported"));
		idle();
		assertEquals(asList("start", "complete"), calls);
		assertEquals(asList("222", "333"), gp.getFriendsListGooglePlus());
	}

	@Test
	public void connectAfterStartLoadsThePeopleAndLogoutSignsOut() {
		PlusClient.account = ME;
		GooglePlusMain gp = start().gp;
		gp.connectGooglePlus(call("start"), call("error"), call("cancel"), call("complete"));
		idle();
		assertEquals(asList("start", "complete"), calls);
		assertEquals(asList("222", "333"), gp.getFriendsListGooglePlus());
		assertTrue(gp.mIsUserLoggedIn());

		calls.clear();
		gp.logoutGooglePlus(call("start"), call("error"), call("cancel"), call("complete"));
		idle();
		assertEquals(asList("start", "complete"), calls);
		assertFalse(gp.mIsUserLoggedIn());

		calls.clear();
		gp.connectGooglePlus(call("start"), call("error"), call("cancel"), call("complete"));
		idle();
		// Once logged out, connectGooglePlus ends in error.
		assertEquals(asList("start", "error"), calls);
	}

	@Test
	public void shareOpensTheShareBoxAndReportsItsResult() {
		Game game = start();
		game.gp.shareGooglePlus("http://link.example/g", call("start"), call("error"), call("cancel"), call("complete"),
				call("not supported"));
		// peek leaves the share intent queued, so answer can still take and check it.
		ShadowActivity.IntentForResult share = shadowOf(game).peekNextStartedActivityForResult();
		assertEquals("http://link.example/g", share.intent.getStringExtra(Intent.EXTRA_TEXT));
		// Share uses request code 1967; an OK result reports complete and a cancelled one reports
		// cancel.
		answer(game, 1967, Activity.RESULT_OK);
		game.gp.shareGooglePlus("http://link.example/g", call("start"), call("error"), call("cancel"), call("complete"),
				call("not supported"));
		answer(game, 1967, Activity.RESULT_CANCELED);
		assertEquals(asList("start", "complete", "start", "cancel"), calls);
	}
}

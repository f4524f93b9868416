/*
 * Wraps a Google Play services PlusClient for sign-in, sign-out, friend-list loading and sharing.
 * Outcomes are reported through caller-supplied Runnables posted to the UI thread. Each public
 * operation sets type and replaces the stored callbacks. The asynchronous callbacks onConnected,
 * onConnectionFailed and onPeopleLoaded read type to choose what to fire, so only the latest
 * operation's callbacks are live. The host activity must forward onCreate first, then onStart,
 * onStop and onActivityResult. A successful login or connect goes on to a visible-people load, and
 * only that load fires onComplete. Sign-in status is also saved in GooglePlusPreferences.
 */
package com.jalrotra.googlepluslib;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.jalrotra.googlepluslib.interfaces.GooglePlusListFriendsNameListener;
import com.jalrotra.googlepluslib.interfaces.IGooglePlus;

import java.util.ArrayList;

public class GooglePlusMain implements GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,PlusClient.OnPeopleLoadedListener,IGooglePlus{
		/* Client used to interact with Google APIs. */
		private PlusClient mPlusClient;
		/**
		 * These request codes come back through the host activity's onActivityResult and are
		 * matched there, so they must not collide with the host's own request codes.
		 */
		private static final int REQUEST_CODE_RESOLVE_ERR = 1990,REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 1991,REQUEST_CODE_SIGN_IN = 1995, REQUEST_CODE_SHARE = 1967;
		/**
		 * Values for type, which the connection and people callbacks use to route their results.
		 */
		private static final int TypeLogin = 1,TypeGetFriends = 2,TypeLogout = 3,TypeConnect = 4,TypeShare= 5,TypeGetFriendsNameFromIDs = 6;
		/**
		 * Selectors telling getListFriendsByPersonBuffer whether to collect ids or display names.
		 */
		private static final int getFriendsNameByPersonBuffer = 1,getFriendsIdByPersonBuffer = 2;

		// Whether the client is currently connected.
		private boolean mLoggedInStoredInMem = false;

		/*
		 * A flag indicating that a connection attempt has been started and
		 * prevents starting another one.
		 */
		private boolean mConnectingPlusClient = false;
		/* Store the connection result from onConnectionFailed callbacks */
		private ConnectionResult mConnectionResult;
		private ProgressDialog mConnectionProgressDialog;
		/**
		 * Starts at 0, which matches no operation. A connection begun by onStart before any call
		 * therefore only updates the stored status.
		 */
		private int type;
		/**
		 * Callbacks of the current operation, replaced wholesale by initRunnable on each call.
		 */
		private Runnable onStart,onCancel,onError,onComplete,onNotSupport;
		private Activity act;
		/**
		 * Replaced by a new list on each successful friends load, never changed in place.
		 */
		private ArrayList<String> listIdFriends = new ArrayList<String>();
		private String userOwnId = "";
		private GooglePlusListFriendsNameListener returnListFriendsNameByListFriendsIds;
		/**
		 * The client is not built here; onCreate must run before any other method uses
		 * mPlusClient.
		 */
		public GooglePlusMain(Activity _act){
			act = _act;
		}
		/**
		 * Call runnable
		 */
		private void runRunnable(Runnable r) {
			// With a null activity the callback is dropped silently. runOnUiThread runs it at once
			// on the UI thread, or posts it otherwise.
			if (act != null) {
				act.runOnUiThread(r);
			}
		}
		/**
		 * Each wrapper skips a null callback, so callers may pass null for any outcome they don't
		 * need.
		 */
		private void onNotSupportRunnable() {
			if (onNotSupport != null) {
				runRunnable(onNotSupport);
			}
		}
		private void onCancelRunnable() {
			if (onCancel != null) {
				runRunnable(onCancel);
			}
		}
		private void onErrorRunnable() {
			if (onError != null) {
					runRunnable(onError);
			}
		}
		private void onStartRunnable() {
			if (onStart != null) {
				runRunnable(onStart);
			}
		}

		private void onCompleteRunnable() {
			if (onComplete != null) {
				runRunnable(onComplete);
			}
		}
		
		/**
		 * API default
		 */
		public void onCreate(Bundle savedInstanceState) {
			// Requests the PLUS_LOGIN scope and registers this object for both connection
			// callbacks.
			mPlusClient = new PlusClient.Builder(act, this, this)
			.setActions(MomentUtil.ACTIONS)
			.setScopes(Scopes.PLUS_LOGIN).build();
		}
		public void onStart(){
			// The flag is cleared only in onStop, so repeated onStart calls start no second
			// connect until onStop has run.
			if (!mConnectingPlusClient) {
				mConnectingPlusClient = true;
				mPlusClient.connect();
			}
		}
		public void onStop(){
			// The stored preference is left unchanged, so mIsUserLoggedIn keeps its last saved
			// value after a stop.
			mLoggedInStoredInMem = false;
			mConnectingPlusClient = false;
			mPlusClient.disconnect();
		}
		/**
		 * Init callback
		 * 
		 * @param _onStart
		 * @param _onCancel
		 * @param _onError
		 * @param _onComplete
		 * @param _onNotSupport
		 */
		private void initRunnable(Runnable _onStart, Runnable _onCancel,
				Runnable _onError, Runnable _onComplete, Runnable _onNotSupport) {
			// reset
			onNotSupport = null;
			onCancel = null;
			onComplete = null;
			onError = null;
			onStart = null;
			// init
			onStart = _onStart;
			// Every slot ends up holding this call's argument, so callbacks from an earlier
			// operation can't fire. Note that the order here is start, cancel, error, complete,
			// unlike the public methods' start, error, cancel, complete.
			onError = _onError;
			onCancel = _onCancel;
			onComplete = _onComplete;
			onNotSupport = _onNotSupport;
		}
		/**
		 * Handles results of the sign-in, Play Services and share activities
		 * @param requestCode
		 * @param responseCode
		 * @param intent
		 */
	    public void onActivityResult(int requestCode, int responseCode, Intent intent) {		
	        // A cancelled result fires onCancel whatever the request code, so any forwarded result
	        // the host cancels reaches these callbacks.
	        if (responseCode == Activity.RESULT_CANCELED) {
	        	onCancelRunnable();
	        } else if (responseCode == Activity.RESULT_OK) {
	            switch (requestCode) {
	                case REQUEST_CODE_SIGN_IN:
	                case REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES:
	                    // If we have a successful result, try to sign in again.
	                    if (!mPlusClient.isConnected() && !mPlusClient.isConnecting()) {
	                        mPlusClient.connect();
	                    }
	                    
	                    break;
	                case REQUEST_CODE_SHARE:
	                	onCompleteRunnable();
	                	break;
	                default:
	                	break;
	            }
	        } else {
	        	// Any result code other than OK or CANCELED, for example a custom first-user code,
	        	// fires onError.
	        	onErrorRunnable();
	        }
	    }
	    @Override
	    public void onConnectionFailed(ConnectionResult result) {
	    	// Save the result and resolve the connection failure upon a user click.
	        mConnectionResult = result;    
			// The saved result lets the next loginGooglePlus launch its resolution. For logout,
			// the failed reconnect made after clearDefaultAccount is reported as onComplete. For
			// share and friends-load types, no callback fires.
			GooglePlusPreferences.setStatusAccountGooglePlus(GooglePlusPreferences.loggedOut, act);   
	        mLoggedInStoredInMem = false; 
	        if (type == TypeLogin || type == TypeConnect) {
	        	onErrorRunnable();
			} else if (type == TypeLogout) {
				onCompleteRunnable();
			}
	    }
		@Override
		public void onConnected(Bundle connectionHint) {
			// For login or connect, this reads the user's own id and starts the friends load.
			// onStart is passed as null because it has already fired; the other three callbacks
			// carry over, so onComplete waits for the load. For any other type, only the status is
			// saved.
			GooglePlusPreferences.setStatusAccountGooglePlus(GooglePlusPreferences.loggedIn, act);
			mLoggedInStoredInMem = true;
			if (type == TypeLogin || type == TypeConnect) {
				userOwnId = mPlusClient.getCurrentPerson().getId();
				getFriendsListGooglePlus(null, onError, onCancel, onComplete);
			}
		}
		
		@Override
		public void onDisconnected() {
			mLoggedInStoredInMem = false;
		}
		public boolean mIsUserLoggedIn() {
			// This reads the persisted status, not mLoggedInStoredInMem, so it can be true after a
			// restart until a connection failure writes loggedOut.
			return GooglePlusPreferences.getUserLoggedIn(act);
		}
		// /Login google plus
		@Override
		public void loginGooglePlus(Runnable _onStart,Runnable _onError,
				Runnable _onCancel, Runnable _onComplete,Runnable _onNotSupport) {
			// onStart fires before the Play services check. If services are missing, only the
			// error dialog or onNotSupport follows; neither onError nor onComplete fires from
			// here.
			type = TypeLogin;
			initRunnable(_onStart, _onCancel, _onError, _onComplete, _onNotSupport);
			onStartRunnable();
			if (checkGooglePlayService()) {
				// A connected client goes straight on to the friends load. With no failure stored
				// yet, the connection (onStart's, or one begun here) ends in onConnected or
				// onConnectionFailed instead.
				if (mPlusClient.isConnected()) {
					onConnected(null);
				} else if (mConnectionResult == null) {
					if (!mPlusClient.isConnecting()) mPlusClient.connect();
				} else {
		            try {
		                // This opens the sign-in UI. A successful result returns as
		                // REQUEST_CODE_SIGN_IN, and onActivityResult then reconnects.
		                mConnectionResult.startResolutionForResult(act, REQUEST_CODE_SIGN_IN); 
		            } catch (IntentSender.SendIntentException e) {
		                // Try to reconnect.
		            	e.printStackTrace();
		            	mPlusClient.connect();
		            }
				}
		    }
		}
		// / Logout google plus
		@Override
		public void logoutGooglePlus(Runnable _onStart, Runnable _onError,
				Runnable _onCancel, Runnable _onComplete) {
			type = TypeLogout;
			initRunnable(_onStart, _onCancel, _onError, _onComplete, null);
			onStartRunnable();
			// If the client is not connected, only onStart fires and no further callback follows.
			// clearDefaultAccount needs a connected client, so it comes before disconnect.
			if (mPlusClient.isConnected() ) {
				mPlusClient.clearDefaultAccount();
			    mPlusClient.disconnect();
			    // The result of this reconnect is what finishes logout, through onConnectionFailed
			    // or onConnected.
			    mPlusClient.connect();
			}
		}
		// /Get list friend google plus
		private void getFriendsListGooglePlus(Runnable _onStart,
				Runnable _onError, Runnable _onCancel, Runnable _onComplete) {
			// Setting type here sends onPeopleLoaded to the id branch. The sign-in flag is set in
			// onConnected, so without it the error callback fires at once.
			type = TypeGetFriends;
			initRunnable(_onStart, _onCancel, _onError, _onComplete, null);
			if(mLoggedInStoredInMem){
				// A null page token asks for the first page; nextPageToken is not followed in
				// onPeopleLoaded.
				mPlusClient.loadVisiblePeople(this, null);
			}else{
				 onErrorRunnable();
			}

		}
		@Override
		public String getUserId() {
			// Empty until a login or connect reaches onConnected. Logout does not clear it.
			return userOwnId;
		}
		@Override
		public ArrayList<String> getFriendsListGooglePlus() {
			// This returns the list object itself. A later successful load assigns a new list, so
			// a reference held by the caller keeps the older contents.
			return listIdFriends;
		}

		// /Connect to google plus
		@Override
		public void connectGooglePlus(Runnable _onStart,
				Runnable _onError, Runnable _onCancel, Runnable _onComplete) {
			// Unlike login, this skips the Play services check and any resolution, so a failure
			// goes straight to onError through onConnectionFailed. The flag stops a later onStart
			// from starting another connect.
			type = TypeConnect;
			initRunnable(_onStart, _onCancel, _onError, _onComplete, null);
			onStartRunnable();
			// A connection onStart began and still under way is not started again; a client
			// already connected goes straight on to the friends load.
			if (mPlusClient.isConnected()) {
				onConnected(null);
			} else if (!mPlusClient.isConnecting()) {
				mConnectingPlusClient = true;
				mPlusClient.connect();
			}
		}
		/**
		 * Share google plus
		 */
		@Override
		public void shareGooglePlus(String linkDownload,Runnable _onStart,
				Runnable _onError, Runnable _onCancel, Runnable _onComplete,
				Runnable _onNotYetSupport) {
			type = TypeShare;
			initRunnable(_onStart, _onCancel, _onError, _onComplete, _onNotYetSupport);
			onStartRunnable();
			// Sign-in is not required. The result returns as REQUEST_CODE_SHARE: OK fires
			// onComplete, cancel fires onCancel, and other codes fire onError.
			act.startActivityForResult(getInteractivePostIntent(linkDownload), REQUEST_CODE_SHARE);
		}
	    private Intent getInteractivePostIntent(String linkDownload) {
	    	PlusShare.Builder builder;
	    	Intent shareIntent;
	    	// The client is attached to the builder only after onConnected has set the in-memory
	    	// flag.
	    	if (mLoggedInStoredInMem) {
				builder = new PlusShare.Builder(act, mPlusClient)
				.setType("text/plain")
				.setContentUrl(Uri.parse(linkDownload));
				shareIntent = builder.getIntent();
			} else {
				builder = new PlusShare.Builder(act)
				.setType("text/plain")
				.setContentUrl(Uri.parse(linkDownload));
				shareIntent =builder.getIntent();
			}     
	        return shareIntent;
	    }
		private boolean checkGooglePlayService() {
			int response = GooglePlayServicesUtil.isGooglePlayServicesAvailable(act);
	        // Returns true only for SUCCESS. If getErrorDialog gives null, nothing is shown and no
	        // callback fires.
	        if (response != ConnectionResult.SUCCESS) {
	            if (GooglePlayServicesUtil.isUserRecoverableError(response)) {
	                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(response, act, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
	                if (errorDialog != null) {
	                	errorDialog.show();
	                }
	            } else {
	                onNotSupportRunnable();
	            }
	            return false;
	        }
	        return true;
		}
		
		/**
		 * Get listFriends by listIds
		 */
		  
	    private void callbackGetListFriendsNameById(boolean success,ArrayList<String> listFriends){
	    	// Does nothing when no names listener is set. The error path passes no list.
	    	if(returnListFriendsNameByListFriendsIds != null){
	    		if(success){
	    			returnListFriendsNameByListFriendsIds.returnListFriendsSuccess(listFriends);
	    			Log.e("getListFriendsNameFromFriendsId" , "success");
	    		}
	    		else{
	    			returnListFriendsNameByListFriendsIds.returnListFriendsError();
	    			Log.e("getListFriendsNameFromFriendsId" , "error");
	    		}
	    		
	    	}
	    	
	    }
	    
		/**
		 * Get friends list event
		 */
		@Override
		public void onPeopleLoaded(ConnectionResult status,
				PersonBuffer personBuffer, String nextPageToken) {
			// Example: a successful load of three people with type TypeGetFriends stores three ids
			// and then fires onComplete. On a failure status, both onError and the names
			// listener's error fire, whatever the type.
			switch (status.getErrorCode()) {
			case ConnectionResult.SUCCESS:
				if(type == TypeGetFriends){
					listIdFriends = getListFriendsByPersonBuffer(getFriendsIdByPersonBuffer, personBuffer);
					onCompleteRunnable();
				}
				
				else if(type == TypeGetFriendsNameFromIDs){
					callbackGetListFriendsNameById(true, getListFriendsByPersonBuffer(getFriendsNameByPersonBuffer, personBuffer));
				}
				break;

			default:
				if (personBuffer != null) personBuffer.close();
				onErrorRunnable();
				callbackGetListFriendsNameById(false, null);
				break;

			}
		}
		
		/**
		 * The buffer is closed in finally, even if reading fails, so callers must not use it
		 * afterwards. An unrecognised field gives an empty list.
		 */
		private ArrayList<String> getListFriendsByPersonBuffer(int field,PersonBuffer personBuffer){
			try {
				int count = personBuffer.getCount();
				ArrayList<String> listFriends = new ArrayList<String>();
				// count is read once, and entries keep the buffer's order.
				for (int i = 0; i < count; i++) {
					if(field == getFriendsIdByPersonBuffer)
					{
						listFriends.add(personBuffer.get(i).getId());
					}
					else if(field == getFriendsNameByPersonBuffer){
						listFriends.add(personBuffer.get(i).getDisplayName());
					}
				}
				return listFriends;
			} finally {
				personBuffer.close();
			}
			
		}
		

}

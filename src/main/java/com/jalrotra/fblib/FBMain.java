/*
 * Wraps the Facebook SDK session so an activity can log in, fetch the user id and friend ids,
 * invite friends, post to the feed or upload a photo. Each public request stores its arguments and
 * callbacks, sets the shared type field, then opens the active session. The status callback reads
 * type to pick the follow-up step once the session is OPENED or its token is updated. Results
 * reach the caller through runnables posted to the UI thread, or through the user and friends
 * listener interfaces. The host activity must forward its lifecycle calls and onActivityResult,
 * with onCreate first because it builds the helper.
 */
package com.jalrotra.fblib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.jalrotra.fblib.interfaces.FBFriendsInterface;
import com.jalrotra.fblib.interfaces.FBStatusAccount;
import com.jalrotra.fblib.interfaces.FBUserInterface;
import com.jalrotra.fblib.interfaces.IFaceAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBMain implements IFaceAPI {
	Activity act;
	/**
	 * Friend ids cached from the last successful friend query; while empty, getFriendsUid queries
	 * the server again.
	 */
	ArrayList<String> listFriendsUIDs;
	/**
	 * Empty string means no known id; the me request sets it on success and resets it to empty on
	 * failure.
	 */
	String userUId;
	private FBUserInterface fbUserInterface;
	private FBFriendsInterface fbFriendsInterface;
	private UiLifecycleHelper uiHelper;
	/**
	 * Lets a publish or upload ask for publish permission once per request; a later OPENED without
	 * that permission cancels instead of asking again.
	 */
	private boolean mStartLogin = true;
	/**
	 * Picks the follow-up in the status callback and response handlers; every public request
	 * overwrites it, so starting a new request before an earlier one finishes changes how the
	 * earlier one's responses are handled.
	 */
	private int type = 0;
	private static final int typeGetUserId = 4;
	private static final int typeGetFriends = 3;
	private static final int typeInvite = 5;
	private static final int typePublishDialog = 6;
	private static final int typePublish = 2;
	/**
	 * The public values are what callers pass as typeLogin or typeConnect; the private ones are
	 * set by the matching request methods.
	 */
	public static final int typeLoginNormal = 1;
	public static final int typeLoginWithGetFriendsList = 8;
	public static final int typeConnectNormal = 7;
	public static final int typeConnectWithGetFriendsList = 9;
	public static final int typeUploadPicture = 10;
	private String message;
	private String slogan;
	private String linkIcon;
	private String linkDownload;
	private String description;
	private String caption;
	private Runnable onComplete;
	private Runnable onError;
	private Runnable onCancel;
	private Runnable onStart;
	private String pathPicture;
	private FBStatusAccount fbStatusAcc;
	
	public FBMain(Activity act) {
		this.act = act;
		this.listFriendsUIDs = new ArrayList<>();
		userUId = "";
	}

	public void onCreate(Bundle savedInstanceState) {
		// No status callback is given here, so status changes go only to the callback passed to
		// each openActiveSession call.
		uiHelper = new UiLifecycleHelper(act, null);
		uiHelper.onCreate(savedInstanceState);
	}

	public void onResume() {
		uiHelper.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}

	public void onPause() {
		uiHelper.onPause();
	}

	public void onStop() {
		uiHelper.onStop();
	}
	public void onActivityResult(Activity act,int requestCode, int resultCode, Intent data) {
		// The login result is handed to the active session; with no active session there is
		// nothing to resume and the result is dropped.
		if(Session.getActiveSession() != null){
			Session.getActiveSession().onActivityResult(act, requestCode, resultCode, data);
		}
	}

	/**
	 * These four wrappers post the stored runnable to the UI thread when one is set, so callers
	 * may touch views whatever thread reports the result; a null runnable is skipped.
	 */
	private  void onCancel() {
		if(onCancel != null){
			act.runOnUiThread(onCancel);
		}
		
	}
	private  void onStart() {
		if(onStart != null){
			act.runOnUiThread(onStart);
		}
		
	}
	private  void onComplete() {
		if(onComplete != null){
			act.runOnUiThread(onComplete);
		}
		
	}
	private  void onError() {
		if(onError != null){
			act.runOnUiThread(onError);
		}
		
	}

	@Override
	public void login(Runnable onStart,Runnable onError,Runnable onCancel,Runnable onComplete,int typeLogin) {
		this.type = typeLogin;
		this.mStartLogin = true;
		initRunnable(onStart,onError,onCancel,onComplete);
		// allowLoginUI is true, so the login screen may appear; on OPENED the callback fetches the
		// user id, then completes or goes on to the friend query.
		Session.openActiveSession(act, true, callback, FBPermission.PERMISSIONS_BASIC);
	}

	@Override
	public void logout(Runnable onStart,Runnable onError,Runnable onCancel,Runnable onComplete) {
		initRunnable(onStart,onError,onCancel,onComplete);
		// Logging out is synchronous, so start and complete fire back to back and onError is never
		// called here.
		onStart();
		logout();
		onComplete();
	}
	private void logout(){
		Session session = Session.getActiveSession();
		if (session != null) {
			Log.e("Logout", "Logout");
			session.closeAndClearTokenInformation();
		}
		// The stored status is set to logout even with no session, so isLoggedin returns false
		// afterwards.
		FBPreferences.setStatusAcc(act, FBPreferences.logout);
	}

	@Override
	public boolean isLoggedin() {
		// Reads the stored flag, not the live session, so it reflects the last OPENED or logout
		// write; with nothing stored the default is logout.
		int status = FBPreferences.getStatusAcc(act);
		if(status == FBPreferences.login){
			return true;
		}
		return false;
	}

	@Override
	public void getUserId(FBUserInterface userInterface) {
		this.type = typeGetUserId;
		this.fbUserInterface = userInterface;
		// Clears runnables left from an earlier request so none fire for this one; results go to
		// userInterface instead.
		initRunnable(null, null, null, null);
		// A cached id answers at once with no network call; otherwise the session opens and the
		// callback issues the me request.
		if(this.userUId.equals("")){
			Session.openActiveSession(act, true, callback, FBPermission.PERMISSIONS_BASIC);
		}else{
			this.fbUserInterface.returnIdUser(userUId);
		}
	}

	/**
	 * Sends an asynchronous me request whose handler branches on type: a plain id lookup answers
	 * the listener, friends-list logins go on to the friend query before completing, and plain
	 * logins complete at once.
	 */
	private void getUserId(final Session session) {
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							FBMain.this.userUId = user.getId();
							if(type == typeGetUserId){
								fbUserInterface.returnIdUser(user.getId());
							}else if(type == typeLoginWithGetFriendsList || type == typeConnectWithGetFriendsList){
								getFriendsUid(session);
							}else if(type == typeLoginNormal || type == typeConnectNormal){
								onComplete();
							}
						} else {
							// Clearing the cached id makes the next getUserId ask the server
							// again.
							FBMain.this.userUId = "";
							if(type == typeGetUserId){
								fbUserInterface.error();
							}else if(type == typeLoginNormal || type == typeLoginWithGetFriendsList){
								onError();
							}else if(type == typeConnectNormal || type == typeConnectWithGetFriendsList){
								// For connect types the stored status follows the session (closed
								// means logout, opened means login), and both onError and
								// onComplete run, so the caller still sees completion after the
								// error.
								Session session = Session.getActiveSession();
								if ( (session != null)&&session.isClosed() ) {
									logout();
									FBPreferences.setStatusAcc(act, FBPreferences.logout);
								}else if( (session != null)&&session.isOpened() ){
									FBPreferences.setStatusAcc(act, FBPreferences.login);
								}
								onError();
								onComplete();	
							}
						}
					}
				});
		request.executeAsync();
	}

	@Override
	public void getFriendsUid(FBFriendsInterface fbFriends) {
		this.type = typeGetFriends;
		initRunnable(null, null, null, null);
		this.fbFriendsInterface = fbFriends;
		// A non-empty cache is returned directly; an empty one, including for a user with no
		// friends, triggers a fresh query every time.
		if (listFriendsUIDs.size() != 0) {
			fbFriendsInterface.returnListFriendsUid(listFriendsUIDs);
		} else {
			Session.openActiveSession(act, true, callback,
					FBPermission.PERMISSIONS_BASIC);
		}
	}

	private void getFriendsUid(final Session session) {
		// The reply's "data" array of objects with "uid2" is the shape FBCommon.listFriendsUIDs
		// parses.
		String fqlQuery = "select uid2 from friend where uid1 = me()";
		Bundle params = new Bundle();
		params.putString("q", fqlQuery);
		Request request = new Request(session, "/fql", params, HttpMethod.GET,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						extractResultListFriendsUids(response);
					}
				});
		Request.executeBatchAsync(request);
	}

	private void extractResultListFriendsUids(Response response) {
			// An error reply and unparsable JSON are handled alike: the listener's error for a
			// plain friends request, onError for a friends-list login, and no callback for other
			// types.
			if(response.getError() == null){
				GraphObject object = response.getGraphObject();
				JSONObject json = object.getInnerJSONObject();
				try {
					// The cache is replaced only when parsing succeeds, and a friends-list login
					// completes only after this point.
					this.listFriendsUIDs = FBCommon.listFriendsUIDs(json);
					if(type == typeLoginWithGetFriendsList || type == typeConnectWithGetFriendsList){
						onComplete();
					}else if(type == typeGetFriends){
						fbFriendsInterface.returnListFriendsUid(listFriendsUIDs);
					}
				} catch (JSONException e) {
					if(type == typeGetFriends){
						fbFriendsInterface.error();
					}else if(type == typeLoginWithGetFriendsList || type == typeConnectWithGetFriendsList){
						onError();
					}
				}
			}else{
				if(type == typeGetFriends){
					fbFriendsInterface.error();
				}else if(type == typeLoginWithGetFriendsList || type == typeConnectWithGetFriendsList){
					onError();
				}
			}
	}

	/**
	 * Shared by every request and called on each state change: OPENING reports start, OPENED
	 * dispatches on type, and the closed states report errors.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if(exception != null){
				Log.e("fbdebug", exception.toString());
			}
			if(session.getState() == SessionState.OPENING){
				onStart();
			}else if (session.getState() == SessionState.CLOSED) {

				} else if (session.getState() == SessionState.OPENED) {
					Log.e("callback", session.getExpirationDate().toString());
					// Any successful open, including one made only to post or upload, marks the
					// account as logged in.
					FBPreferences.setStatusAcc(act, FBPreferences.login);
					if (type == typeLoginNormal || type == typeConnectNormal || type == typeLoginWithGetFriendsList || type == typeConnectWithGetFriendsList) {
						getUserId(session);
					}else if(type == typePublishDialog){
						postWallDialog();
					}else if(type == typePublish || type == typeUploadPicture){
						// Posting needs the publish permission on top of the basic set the session
						// opened with; if it is missing it is requested once, and a grant arrives
						// as OPENED_TOKEN_UPDATED below.
						List<String> permissions = session.getPermissions();
						if (!FBCommon.isSubsetOf(FBPermission.PERMISSIONS_PUBLISH, permissions)) {
							if(mStartLogin){
								Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(act, FBPermission.PERMISSIONS_PUBLISH);
								session.requestNewPublishPermissions(newPermissionsRequest);
								mStartLogin = false;
							}else{
								// OPENED seen again after permission was already requested, still
								// without it, is reported as a cancel.
								onCancel();
							}
						}else{
							if(type == typePublish){
								postToWall(session);
							}else if(type == typeUploadPicture){
								uploadPictureToFacebook(session);
							}
						}
					}else if(type == typeGetFriends){
						getFriendsUid(session);
					}else if(type == typeGetUserId){
						getUserId(session);
					}else if(type == typeInvite){
						sendInviteDialog();
					}
				} else if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
					Log.e("callback", "CLOSED_LOGIN_FAILED");
					// A failed login clears the token and the stored status before reporting the
					// error.
					logout();
					onError();
				} else if (session.getState() == SessionState.CLOSED) {
					Log.e("callback", "CLOSED");
					onError();
				} else if (session.getState() == SessionState.OPENED_TOKEN_UPDATED) {
					Log.e("callback", "OPENED_TOKEN_UPDATED");
					// A token update continues only a publish or upload and only when publish
					// permission was granted; every other case is reported as an error.
					if (type == typePublish || type == typeUploadPicture) {
						List<String> permissions = session.getPermissions();
						if (FBCommon.isSubsetOf(
								FBPermission.PERMISSIONS_PUBLISH, permissions)) {
							if (type == typePublish) postToWall(session); else uploadPictureToFacebook(session);
						}else{
							onError();
						}
					}else{
						onError();
					}
				}
		}
	};

	@Override
	public void connectToFace(Runnable onStart,Runnable onError,Runnable onCancel,Runnable onComplete,int typeConnect) {
		this.type = typeConnect;
		initRunnable(onStart,onError,onCancel,onComplete);
		Session.openActiveSession(act, true, callback, FBPermission.PERMISSIONS_BASIC);
	}

	@Override
	public void inviteFriends(String slogan, String iconLink, String downloadLink,Runnable onStart,Runnable onError,Runnable onCancel,Runnable onComplete) {
		this.type  = typeInvite;
		this.slogan = slogan;
		this.linkIcon = iconLink;
		this.linkDownload = downloadLink;
		initRunnable(onStart,onError,onCancel,onComplete);
		Session.openActiveSession(act, true, callback,
				FBPermission.PERMISSIONS_BASIC);
	}

	/**
	 * The slogan is the request message; a cancelled dialog calls onCancel, any other error calls
	 * onError, and a reply without a request id also counts as an error.
	 */
	private void sendInviteDialog() {
		Bundle params = new Bundle();
		params.putString("message", slogan);
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(act,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								FBMain.this.onCancel();
							} else {
								FBMain.this.onError();
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								FBMain.this.onComplete();
							} else {
								FBMain.this.onError();
							}
						}
					}
				}).build();
		requestsDialog.show();
	}

	@Override
	public void postToWall(String message, String slogan, String description,
			String caption, String iconLink, String downloadLink,Runnable onStart,Runnable onError,Runnable onCancel,Runnable onComplete) {
		// Resets the once-only permission request so this new post may ask again.
		this.mStartLogin = true;
		this.message = message;
		this.linkDownload = downloadLink;
		this.linkIcon = iconLink;
		this.slogan = slogan;
		this.description = description;
		this.caption = caption;
		type = typePublish;
		initRunnable(onStart,onError,onCancel,onComplete);
		Session.openActiveSession(act, true, callback,
				FBPermission.PERMISSIONS_BASIC);
	}

	/**
	 * Sends whichever stored fields are non-null to me/feed; only the response error decides
	 * between onError and onComplete.
	 */
	private void postToWall(Session session) {
		Bundle bundle = new Bundle();
		fillMessageToBundle(bundle);
		fillNameToBundle(bundle);
		fillCaptionToBundle(bundle);
		fillDescriptionToBundle(bundle);
		fillLinkToBundle(bundle);
		fillPictureToBundle(bundle);
		Request.Callback callback = new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					onError();
				}else{
					onComplete();
				}
			}
		};
		Request request = new Request(session, "me/feed", bundle,
				HttpMethod.POST, callback);
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}
	/**
	 * Replaces all four callbacks together, nulls included, so none from an earlier request fires
	 * for this one.
	 */
	private void initRunnable(Runnable onStart,Runnable onError,Runnable onCancel,Runnable onComplete){
		this.onComplete = null;
		this.onError = null;
		this.onCancel = null;
		this.onStart = null;
		this.onStart = onStart;
		this.onComplete = onComplete;
		this.onCancel = onCancel;
		this.onError = onError;
	}

	@Override
	public String getUserId() {
		return this.userUId;
	}

	@Override
	public ArrayList<String> getFriendsUid() {
		return listFriendsUIDs;
	}

	@Override
	public void postWallDialog(String slogan, String desciption, String caption,
			String iconLink, String downloadLink,Runnable onStart,Runnable onError,Runnable onCancel,Runnable onComplete) {
		this.type = typePublishDialog;
		this.slogan = slogan;
		this.description = desciption;
		this.caption = caption;
		this.linkIcon = iconLink;
		this.linkDownload = downloadLink;
		initRunnable(onStart,onError,onCancel,onComplete);
		Session.openActiveSession(act, true, callback,
				FBPermission.PERMISSIONS_BASIC);
	}

	/**
	 * Fields are not cleared between requests, so a message set by an earlier postToWall is still
	 * sent, since postWallDialog never sets message.
	 */
	private void postWallDialog() {
		Bundle params = new Bundle();
		fillMessageToBundle(params);
		fillNameToBundle(params);
		fillCaptionToBundle(params);
		fillDescriptionToBundle(params);
		fillLinkToBundle(params);
		fillPictureToBundle(params);
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(act,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// Closing without an error but with no post id counts as a cancel, unlike
						// the invite dialog, where a missing request id is an error.
						if (error == null) {
							// A post id means the story was posted.
							final String postId = values.getString("post_id");
							if (postId != null) {
								FBMain.this.onComplete();
							} else {
								FBMain.this.onCancel();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							FBMain.this.onCancel();
						} else {
							FBMain.this.onError();
						}
					}
				}).build();
		feedDialog.show();
	}

	/**
	 * Each fill helper adds its key only when its field is non-null; slogan maps to name, the
	 * download link to link and the icon link to picture.
	 */
	private void fillMessageToBundle(Bundle params) {
		if (this.message != null) {
			params.putString("message", this.message);
		}
	}

	private void fillNameToBundle(Bundle params) {
		if (this.slogan != null) {
			params.putString("name", this.slogan);
		}
	}

	private void fillDescriptionToBundle(Bundle params) {
		if (this.description != null) {
			params.putString("description", this.description);
		}
	}

	private void fillCaptionToBundle(Bundle params) {
		if (this.caption != null) {
			params.putString("caption", this.caption);
		}
	}

	private void fillLinkToBundle(Bundle params) {
		if (this.linkDownload != null) {
			params.putString("link", this.linkDownload);
		}
	}

	private void fillPictureToBundle(Bundle params) {
		if (this.linkIcon != null) {
			params.putString("picture", this.linkIcon);
		}
	}

	@Override
	public void uploadPictureToFacebook(String pathPicture,Runnable onStart,Runnable onError,Runnable onCancel,Runnable onComplete) {
		// Resets the once-only permission request so this upload may ask again.
		this.mStartLogin = true;
		this.pathPicture = pathPicture;
		this.type = typeUploadPicture;
		initRunnable(onStart,onError,onCancel,onComplete);
		Session.openActiveSession(act, true, callback, FBPermission.PERMISSIONS_BASIC);
	}

	/**
	 * Decodes the file at pathPicture with default options and uploads the bitmap through the SDK
	 * photo request; a read failure reports onError at once without a network call.
	 */
	private void uploadPictureToFacebook(Session session) {
		Bitmap bitmap = null;
		File file = new File(this.pathPicture);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			FileInputStream in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					if (error != null) {
						onError();
					}else{
						onComplete();
					}
				}
			};
			Request request = Request.newUploadPhotoRequest(session, bitmap, callback);
			request.executeAsync();
		} catch (IOException e) {
			e.printStackTrace();
			onError();
		}
	}
}

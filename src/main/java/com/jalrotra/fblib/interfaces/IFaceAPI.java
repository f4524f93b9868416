/*
 * Describes a social-account client. Its actions (sign-in, sign-out, invites, wall posts and
 * picture upload) report progress through Runnables passed as start, error, cancel and complete,
 * always in that order. Identity data comes two ways: asynchronously through FBUserInterface and
 * FBFriendsInterface listeners, or through direct getters.
 */
package com.jalrotra.fblib.interfaces;

import java.util.ArrayList;

public interface IFaceAPI {
	/**
	 * The meaning of the int type is left to each implementation.
	 */
	public void login(Runnable onStart,Runnable  onError, Runnable onCancel,Runnable onComplete,int type);
	public void logout(Runnable onStart,Runnable  onError, Runnable onCancel,Runnable onComplete);
	
	public void inviteFriends(String slogan,String iconLink,String downloadLink,Runnable start,Runnable error, Runnable cancel,Runnable complete);
	public void connectToFace(Runnable start,Runnable error, Runnable cancel,Runnable complete,int type);
	
	public void postToWall(String message,String slogan,String description,String caption,String iconLink,String downloadLink,
			Runnable start,	Runnable error, Runnable cancel,Runnable complete);
	/**
	 * Delivers the result through the listener instead of returning it; the no-argument
	 * getFriendsUid overload returns a list directly.
	 */
	public void getFriendsUid(FBFriendsInterface fbFriends);
	public boolean isLoggedin();
	public void getUserId(FBUserInterface fbUser);
	
	
	/**
	 * Returns the user id
	 * 
	 */
	public String getUserId();


	/**
	 * Returns the list of friend ids
	 * 
	 */
	public ArrayList<String> getFriendsUid();

	/**
	 * User dialog facebook to post
	 * 
	 */
	public void postWallDialog(String slogan, String description, String caption, String iconLink, String downloadLink, Runnable start, Runnable error, Runnable cancel, Runnable complete);
	
	
	/**
	 * Upload a picture to Facebook
	 * 
	 */
	public void uploadPictureToFacebook(String picturePath, Runnable start, Runnable error, Runnable cancel, Runnable complete);

}

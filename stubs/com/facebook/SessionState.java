// Stand-in for the Facebook Android SDK 3.x (com.facebook, not served in the form the code calls).
package com.facebook;

public enum SessionState { CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED, CLOSED_LOGIN_FAILED }

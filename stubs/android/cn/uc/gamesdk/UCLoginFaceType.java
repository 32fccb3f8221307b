/*
 * Stand-in for the UC game SDK (a channel's sign-in and billing service), which can't be had here.
 * Only the members that SuperThirdSdk calls.
 */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET, USE_STANDARD
}

/* Stand-in for the Facebook Android SDK, which cannot be had here: see login/LoginManager. */
package com.facebook.share.model;

public abstract class ShareContent {
}

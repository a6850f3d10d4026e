/*
 * One success callback delivering the user as an org.json JSONObject.
 */
package com.zalbezo.gp.listener;

import org.json.JSONObject;

public interface OnFacebookUserInfoistener {
    void onSuccess(JSONObject user);
}

/*
 * Success delivers a share picture, content and two URLs; failure delivers a message.
 */
package com.zalbezo.gp.listener;

public interface CompleteListener {
    void onComplete(String sharePic, String content, String url, String appUrl);
    void onFaile(String msg);
}

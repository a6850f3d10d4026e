/*
 * Success reports four flags; EyouPlatform forwards them for initEyouServiceInfo and
 * SubmitExtendData.
 */
package com.zalbezo.gp.listener;

public interface OnActiveListener {
    void onSuccess(boolean isNew, boolean isFb, boolean isPay, boolean isBindFb);
}

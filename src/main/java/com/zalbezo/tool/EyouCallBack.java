package com.zalbezo.tool;

import okhttp3.Call;

/**
 * Result of an EyouHttpUtil request, delivered on the main thread.
 */
public interface EyouCallBack {
    /**
     * onError gets the failed call and exception; onResponse the body text.
     */
    void onError(Call call, Exception e, int id);

    void onResponse(String response, int id);
}

/*
 * Each call builds an OkHttpUtils GET or form POST with the URL and parameters, runs it
 * asynchronously, and adapts its StringCallback to EyouCallBack. The call, exception, body and
 * request id pass through unchanged.
 */
package com.zalbezo.tool;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * Asynchronous GET and form POST; the body or the error reaches the callback on the main thread.
 */
public class EyouHttpUtil {

    public static void get(String url, EyouCallBack callBack) {
        get(url, null, callBack);
    }

    public static void get(String url, Map<String, String> params, EyouCallBack callBack) {
        OkHttpUtils.get().url(url).params(params).build().execute(wrap(callBack));
    }

    public static void post(String url, EyouCallBack callBack) {
        post(url, null, callBack);
    }

    public static void post(String url, Map<String, String> params, EyouCallBack callBack) {
        // Only POSTs are logged, and only the URL, not the parameters.
        LogUtil.d("post " + url);
        OkHttpUtils.post().url(url).params(params).build().execute(wrap(callBack));
    }

    /**
     * A new adapter is made for each request, and it keeps no state of its own.
     */
    private static StringCallback wrap(final EyouCallBack callBack) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResponse(response, id);
            }
        };
    }
}

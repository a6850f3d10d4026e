/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which is not served by a registry.
 * A small working replacement on okhttp3 with only the members this project calls: get()/post()
 * builders with url and params, build().execute(callback), and initClient(OkHttpClient).
 * Callbacks are delivered on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpClient client = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    public static class Builder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> values) {
            if (values != null) params.putAll(values);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static class RequestCall {
        private final Builder builder;

        RequestCall(Builder builder) {
            this.builder = builder;
        }

        /**
         * Every callback here gets id 0, since this builder has no id(); okhttputils passes the
         * request's id and also calls onBefore and onAfter, which this Callback lacks.
         */
        public void execute(final Callback<?> callback) {
            final Call call;
            try {
                call = client.newCall(request());
            } catch (final RuntimeException e) {
                MAIN.post(() -> callback.onError(null, e, 0));
                return;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    MAIN.post(() -> callback.onError(c, e, 0));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) throw new IOException("request failed, response's code is : " + r.code());
                        deliver(callback, callback.parseNetworkResponse(r, 0));
                    } catch (Exception e) {
                        MAIN.post(() -> callback.onError(c, e, 0));
                    }
                }
            });
        }

        private <T> void deliver(Callback<T> callback, Object value) {
            @SuppressWarnings("unchecked") T t = (T) value;
            MAIN.post(() -> callback.onResponse(t, 0));
        }

        private Request request() {
            if (builder.post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : builder.params.entrySet())
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                return new Request.Builder().url(builder.url).post(form.build()).build();
            }
            HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
            for (Map.Entry<String, String> e : builder.params.entrySet())
                url.addQueryParameter(e.getKey(), e.getValue());
            return new Request.Builder().url(url.build()).build();
        }
    }
}

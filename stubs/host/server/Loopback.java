/*
 * The host's HTTP client for the stand-in server: the hosts the SDK names (its own servers, the IM
 * host and Facebook's Graph host) and the configured loopback address are sent to the stand-in
 * server on this machine; any other host is refused, so no run or test reaches another machine.
 */
package server;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Loopback {
    private static final List<String> HOSTS = Arrays.asList("127.0.0.1", "localhost", "api.primary-host.example", "api.mirror-one.example",
            "api.mirror-two.example", "api.channel-host.example", "im.example", "graph.facebook.com");

    public static OkHttpClient client(StandInServer server) {
        final HttpUrl target = HttpUrl.get(server.url);
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url();
            if (!HOSTS.contains(url.host())) throw new IOException("no route from this machine to " + url.host());
            url = url.newBuilder().scheme("http").host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }
}

/*
 * Builds Retrofit instances for the ApiInterface calls, all over HTTPS through one shared OkHttp
 * client. Each instance parses bodies with Gson and delivers callbacks on the main thread.
 * getClient lets a system property replace the host; getClient2 uses the domain it is given.
 */
package app.georadius.geotrack.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Posts each callback to the main looper, so onResponse and onFailure can touch views
     * directly.
     */
    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    // An answer with an error status has no body: it goes to the callbacks' onFailure, as a lost
    // connection does, so that no onResponse reads a null body.
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    okhttp3.Response response = chain.proceed(chain.request());
                    if (!response.isSuccessful()) {
                        // Closing the response before throwing frees its connection for reuse.
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    return response;
                }
            })
            .build();

    public static Retrofit getClient(String host) {
        // When the geotrack.lookup.host property is set, it takes the place of the passed host.
        return build(System.getProperty("geotrack.lookup.host", host));
    }

    public static Retrofit getClient2(String domain) {
        return build(domain);
    }

    private static Retrofit build(String host) {
        // Each call builds a new Retrofit; only httpClient and its connection pool are shared. The
        // trailing slash lets relative paths such as app.php resolve under the host.
        return new Retrofit.Builder()
                .baseUrl("https://" + host + "/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build();
    }
}

package app.georadius.geotrack.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    public static Retrofit getClient(String host) {
        return build(System.getProperty("geotrack.lookup.host", host));
    }

    public static Retrofit getClient2(String domain) {
        return build(domain);
    }

    private static Retrofit build(String host) {
        return new Retrofit.Builder()
                .baseUrl("https://" + host + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build();
    }
}

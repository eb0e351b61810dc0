/*
 * Builds the Retrofit service. An OkHttp client gets three interceptors, a connection pool and
 * timeouts, then Gson conversion and an RxJava call adapter are added. The base URL comes from a
 * native library, chosen by the build flavor. Each call to api builds a new client and Retrofit
 * and overwrites the static retrofit field.
 */
package com.brivavik.webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.brivavik.BuildConfig;
import com.brivavik.lib.preferences.VersionPreference;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class RestClient {
    private static Retrofit retrofit;
    /**
     * The pool keeps up to 30 idle connections, each alive for 180000 ms, which is three minutes.
     */
    public static int MAX_IDLE_CONNECTIONS = 30;
    public static int KEEP_ALIVE_DURATION_MS = 180000;
    /**
     * Applied in seconds to both connect and read, so each may take up to 90 seconds.
     */
    public static int REQUEST_TIMEOUT = 90;
    /**
     * Passed to the native root lookup: 1 for the production flavor, 0 for any other.
     */
    private static int isRelease = 0;
    public static Boolean blockEndpoint = true;
    /**
     * Google's Places web service. The system property "google.places.endpoint", when set, is
     * another root for it (see README).
     */
    public static final String GOOGLE_MAPS_API = "https://maps.googleapis.com/maps/api/";

    static {
        // Loaded at class initialization so getAPIRootFromJni can bind; if the library can't be
        // loaded, the class fails to initialize and api can't be reached.
        System.loadLibrary("tj_server_endpoint");
    }

    /**
     * Registered as a network interceptor, so the headers go on the request actually sent.
     * header() replaces any earlier value of the same name, and the version code is read from
     * preferences on every request.
     */
    static class RequestInterceptor implements Interceptor {
        private Context context;
        public RequestInterceptor (Context context) {
            this.context = context;
        }
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Cache-Control", "no-cache")
                    .header("X-User-Agent", "ANDROID")
                    .header("X-Version-Code", String.valueOf(VersionPreference.getVersionApp(context).versionCode))
                    .method(original.method(), original.body());

            Request request = requestBuilder.build();

            return chain.proceed(request);
        }
    }

    static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            // Elapsed time is nanoseconds over 1e6, so 2,500,000 ns gives 2.5 ms; the response is
            // returned unchanged either way.
            long t1 = System.nanoTime();
            Response response = chain.proceed(request);
            if(response != null && response.isSuccessful()) {
                double elapsedMs = (System.nanoTime() - t1) / 1e6d;
            }
            return response;
        }
    }

    /**
     * An application interceptor added after LoggingInterceptor, so it rewrites the URL before the
     * network interceptor sees it.
     */
    static class GooglePlacesInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String root = System.getProperty("google.places.endpoint");
            // Only URLs starting with the exact GOOGLE_MAPS_API prefix are moved: with root R, a
            // request for that prefix plus place/json becomes R plus place/json, and the rest of
            // the URL is kept as is.
            if (root != null && request.urlString().startsWith(GOOGLE_MAPS_API)) {
                request = request.newBuilder().url(root + request.urlString().substring(GOOGLE_MAPS_API.length())).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Builds the API service against the endpoint of the current build flavor.
     */
    public static API api(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.networkInterceptors().add(new RequestInterceptor(context));
        okHttpClient.interceptors().add(new LoggingInterceptor());
        okHttpClient.interceptors().add(new GooglePlacesInterceptor());
        okHttpClient.setConnectionPool(new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_DURATION_MS));
        okHttpClient.setConnectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS);


        Gson gson = new GsonBuilder().create();

        // Any flavor other than "production" selects the non-release root.
        if (BuildConfig.FLAVOR.equals("production")) {
            isRelease = 1;
        } else {
            isRelease = 0;
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(getAPIRootFromJni(isRelease))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The service interface is API, whose declarations sit outside this document.
        return retrofit.create(API.class);
    }

    public static native String getAPIRootFromJni(int isRelease);
}

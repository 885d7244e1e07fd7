/*
 * Builds Retrofit instances for the POS server on top of two OkHttp clients. One adds a bearer
 * token to each request and logs full bodies with the token hidden; the other adds no token and
 * logs only headers. Every instance uses the same Gson converter, and both clients use 300-second
 * connect, read and write timeouts. Each factory method builds a new Retrofit on every call and
 * stores it in a static field before returning it.
 */
package com.galrebex.pos.apiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galrebex.pos.BaseActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Read once, when the class is first loaded.
     */
    private static final String BASE_URL = BaseActivity.getServerAddress();
    private static Retrofit retrofit = null, login_retrofit = null;
    public static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Application interceptors run in the order they are added, so the body logger sees each
     * request after the Authorization header has been attached.
     */
    private static OkHttpClient okHttpClientAuth = new OkHttpClient.Builder().
            addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The token is read from BaseActivity on each request, so a token saved after
                    // this client was built is still sent.
                    Request newRequest = chain.request().newBuilder()
                            .addHeader("Authorization", "Bearer " + BaseActivity.getPrefUserToken())
                            .build();
                    return chain.proceed(newRequest);
                }
            }).connectTimeout(300, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS)
            .addInterceptor(authLoggingInterceptor())
            .build();

    private static Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setPrettyPrinting()
            .create();

    private static OkHttpClient client = new OkHttpClient()
            .newBuilder()
            .connectTimeout(300, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS)
            // headers only: this client sends the PIN and receives the token in the bodies
            .addNetworkInterceptor(new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.HEADERS))
            .build();

    private static HttpLoggingInterceptor authLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        // keep the bearer token out of the log
        logging.redactHeader("Authorization");
        return logging;
    }

    /**
     * Uses the token-carrying client. Retrofit requires base_url to end with a slash and throws
     * IllegalArgumentException otherwise.
     */
    public static Retrofit orderRetrofitClient(String base_url) {
        retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .client(okHttpClientAuth)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit;
    }

    /**
     * Uses the client that adds no Authorization header; setServiceRetrofit builds the same
     * configuration, and both overwrite login_retrofit.
     */
    public static Retrofit setTokenRetrofit(String base_url) {
        login_retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return login_retrofit;
    }

    public static Retrofit setServiceRetrofit(String base_url) {
        login_retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return login_retrofit;
    }

}

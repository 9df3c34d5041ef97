/*
 * Builds one shared Retrofit instance on first use and gives out ApiInterface implementations
 * bound to it. The HTTP client logs each request and response line. It allows 90 seconds each to
 * connect, read and write, and Gson maps the JSON bodies.
 */
package com.melnotix.rest;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * When true LOCAL_URL is used, otherwise LIVE_URL; in either case a set melnotix.api.url
     * system property takes precedence.
     */
    public static final boolean IS_LOCAL = false; //IsLocal true for Dev url

    public static final String LIVE_URL = "https://203.0.113.10/api/";
    public static final String LOCAL_URL = "http://192.168.1.122/wwp/public/api/";

    private static Retrofit retrofit = null;

    public static ApiInterface getClient() {

        // Only the first call builds the client, so the base URL is fixed from then on and later
        // property changes have no effect.
        if (retrofit == null) {


            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Creating okhttp client
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(90, TimeUnit.SECONDS)
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();

            // Creating Gson object
            Gson gson = new Gson();

            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("melnotix.api.url", IS_LOCAL ? LOCAL_URL : LIVE_URL))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        }

        // Each call returns a fresh proxy over the same Retrofit instance and HTTP client.
        return retrofit.create(ApiInterface.class);
    }
}

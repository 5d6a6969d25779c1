package com.lannedex.tamilflashnews.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {
    /**
     * Must end with "/", or Retrofit's baseUrl rejects it.
     */
    private static final String ROOT_URL="http://apps.newsfeed.example/backend/";

    /**
     * A system property of this name, read on each call, points the app at another backend.
     */
    public static final String ROOT_URL_PROPERTY = "tamilflashnews.root_url";

    private static Retrofit getRetrofitInstance(){
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(ROOT_URL_PROPERTY, ROOT_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Builds a new Retrofit instance on every call; nothing is cached.
     */
    public static NewsApiService getApiService(){
        return getRetrofitInstance().create(NewsApiService.class);
    }
}

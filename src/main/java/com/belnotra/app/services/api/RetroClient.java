package com.belnotra.app.services.api;

import com.belnotra.app.model.helper.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's API service on Constants.HTTP.BASE_URL, read as JSON with Gson, built for each caller
 * as SplashActivity builds its own.
 */
public class RetroClient {

    public static APIService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(Constants.HTTP.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }
}

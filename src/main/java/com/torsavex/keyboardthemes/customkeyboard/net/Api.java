/*
 * Declares the one Retrofit settings call: a GET whose query keys carry theme, time, locale,
 * carrier, screen and store details, sent with headers asking for no cached copy, answered
 * asynchronously through the callback.
 */
package com.torsavex.keyboardthemes.customkeyboard.net;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

public interface Api {
    @GET("/api/theme/settings")
    @Headers("Cache-Control: no-store, no-cache")
    void getSettings(@Query("tv") int themeId,@Query("t") int timestamp, @Query("l") String language,
            @Query("c") String country, @Query("cr") String carrier, @Query("e") int editTimestamp,
            @Query("ds") String screenResolution, @Query("dst") float density, @Query("s") String store, Callback<ServerResponse> callback
    );
}

/*
 * Builds one Retrofit Api per host type, direct or CDN, and keeps each in a static field so later
 * calls reuse it for the life of the process. Each Api gets its own OkHttp client with fixed
 * timeouts and a Jackson converter that ignores unknown JSON fields, but both clients share one
 * disk cache. The host URL comes from a system property, with a built-in default when the property
 * is unset.
 */
package com.torsavex.keyboardthemes.customkeyboard.net;

import android.content.Context;

import com.askfast.util.JacksonConverter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class NetService {

    /**
     * System properties that point each host elsewhere, such as at a local server.
     */
    public static final String DIRECT_URL_SETTING = "themes.direct.url";
    public static final String CDN_URL_SETTING = "themes.cdn.url";
    private static final String RETROFIT_CACHE_DIR = "retrofit-cache";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the most the shared disk cache may hold.
     */
    private static final int RETROFIT_CACHE_SIZE = 5 * 1024 * 1024;
    /**
     * Both timeouts are in seconds, applied with TimeUnit.SECONDS in createApi.
     */
    private static final int READ_TIMEOUT = 5;
    private static final int CONNECT_TIMEOUT = 9;

    public enum ApiType {
        DIRECT,
        CDN
    };

    private static class ApiCachePair {
        public Cache cache;
        public Api api;
    }

    private static ApiCachePair cdn;
    private static ApiCachePair direct;

    /**
     * Builds the Api for a type on first call only; later calls ignore applicationContext and the
     * URL property, so changing the property afterwards has no effect.
     */
    public static Api getRestApi(ApiType type, Context applicationContext) {
        switch (type) {
            case DIRECT:
                if (direct == null) {
                    direct = createApiCachePair(applicationContext, System.getProperty(DIRECT_URL_SETTING, "https://api.keyboardthemes.example/"));
                }
                return direct.api;
            case CDN:
                if (cdn == null) {
                    cdn = createApiCachePair(applicationContext, System.getProperty(CDN_URL_SETTING, "https://themecdn.keyboardthemes.example/"));
                }
                return cdn.api;
            default:
                // Reached only if ApiType gains a constant with no case here; a null type throws
                // NullPointerException at the switch instead.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Both hosts share one Cache object, since two caches must not use the same directory.
     */
    private static ApiCachePair createApiCachePair(Context applicationContext, String serverUrl) {
        ApiCachePair pair = new ApiCachePair();
        // Whichever pair exists supplies the cache: if direct was built first, the CDN pair reuses
        // direct.cache and createCache runs only once.
        ApiCachePair other = (cdn != null) ? cdn : direct;
        pair.cache = (other != null) ? other.cache : createCache(applicationContext);
        pair.api = createApi(pair.cache, serverUrl);
        return pair;
    }

    private static Api createApi(Cache cache, String server) {
        ObjectMapper mapper = new ObjectMapper();
        // Lets responses carry JSON fields the response classes don't declare without failing
        // deserialization.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        OkHttpClient okHttpclient = new OkHttpClient();
        okHttpclient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpclient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpclient.setCache(cache);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(server)
                .setConverter(new JacksonConverter(mapper))
                .setClient(new OkClient(okHttpclient))
                .build();

        return restAdapter.create(Api.class);
    }

    private static Cache createCache(Context applicationContext) {
        File storage = new File(applicationContext.getCacheDir(), RETROFIT_CACHE_DIR);

        if ( ! storage.exists() ) {
            storage.mkdirs();
        }

        return new Cache(storage, RETROFIT_CACHE_SIZE);
    }

}

/*
 * Lets callers pass one ServerRequest instead of nine arguments, and derives narrower results from
 * the settings response: the wallpaper list or the first dynamic button. Each derived call issues
 * a full settings request and passes any RetrofitError to the caller's callback unchanged.
 */
package com.torsavex.keyboardthemes.customkeyboard.net;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ApiHelper {

    /**
     * Unpacks the fields in the order the Api method declares its parameters; swapping two fields
     * of the same type, such as the Strings, would still compile but send values under the wrong
     * query keys.
     */
    public static void getSettings(Api api, ServerRequest request, Callback<ServerResponse> callback) {
        api.getSettings(
                request.tv,
                request.t,
                request.l,
                request.c,
                request.cr,
                request.e,
                request.ds,
                request.dst,
                request.s,
                callback
        );
    }

    public static void getWallpapers(Api api, ServerRequest request, final Callback<List<WallpaperResponse>> callback) {
        getSettings(api, request, new Callback<ServerResponse>() {
            @Override
            public void success(ServerResponse serverResponse, Response response) {
                // The list is handed on as deserialized, so it is null when the response has no
                // wallpapers field.
                callback.success(serverResponse.wallpapers, response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    public static void getDynamicButton(Api api, ServerRequest request, final Callback<ButtonResponse> callback) {
        getSettings(api, request, new Callback<ServerResponse>() {
            @Override
            public void success(ServerResponse serverResponse, Response response) {
                // Only the first button is used; a null or empty buttons list hands on null.
                boolean none = serverResponse.buttons == null || serverResponse.buttons.isEmpty();
                callback.success(none ? null : serverResponse.buttons.get(0), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
}

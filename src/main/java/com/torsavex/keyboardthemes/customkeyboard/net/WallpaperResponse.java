/*
 * Holds one wallpaper's image and thumbnail URLs, mapped from snake_case JSON keys for both
 * Jackson and Gson.
 */
package com.torsavex.keyboardthemes.customkeyboard.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class WallpaperResponse {

    @JsonProperty(value = "img_url")
    @SerializedName("img_url")
    public String imgUrl;

    @JsonProperty(value = "tmb_url")
    @SerializedName("tmb_url")
    public String tmbUrl;

    /**
     * Equal when both URLs match, nulls included; hashCode hashes the same two fields so equal
     * entries share a hash.
     */
    @Override
    public boolean equals(Object o) {
        if( o instanceof  WallpaperResponse ) {
            WallpaperResponse wr = (WallpaperResponse) o;
            return Objects.equals(imgUrl, wr.imgUrl) && Objects.equals(tmbUrl, wr.tmbUrl);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(imgUrl, tmbUrl);
    }
}

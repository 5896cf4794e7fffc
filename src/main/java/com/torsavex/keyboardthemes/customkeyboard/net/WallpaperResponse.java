package com.torsavex.keyboardthemes.customkeyboard.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class WallpaperResponse {

    @JsonProperty(value = "img_url")
    @SerializedName("img_url")
    public String imgUrl;

    @JsonProperty(value = "tmb_url")
    @SerializedName("tmb_url")
    public String tmbUrl;

    @Override
    public boolean equals(Object o) {
        // Only equals is defined, so equal objects may hash differently in hash-based collections;
        // a null imgUrl on this side throws NullPointerException.
        if( o instanceof  WallpaperResponse ) {
            WallpaperResponse wr = (WallpaperResponse) o;
            return imgUrl.equals(wr.imgUrl) && tmbUrl.equals(wr.tmbUrl);
        }
        return false;
    }
}

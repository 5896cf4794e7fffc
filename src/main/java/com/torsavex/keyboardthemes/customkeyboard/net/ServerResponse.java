/*
 * Mirrors the JSON settings response; absent fields keep Java defaults, so the Boolean fields stay
 * null while primitives become false or 0.
 */
package com.torsavex.keyboardthemes.customkeyboard.net;

import java.util.List;

public class ServerResponse {
    public List<WallpaperResponse> wallpapers;
    public List<ButtonResponse> buttons;
    public int marketVersion;
    public boolean moreThemesButton;
    public boolean rateThemeButton;
    public int hyperpush_frequency;
    public Boolean newsletterButton;
    public Boolean newsletterFromApply;
}

/*
 * Holds one button entry from the settings response, filled in by Jackson.
 */
package com.torsavex.keyboardthemes.customkeyboard.net;

public class ButtonResponse {
    public String id;
    public String src;
    public String label;
    public String url;
}

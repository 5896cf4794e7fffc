/*
 * Carries the nine settings-query values in fields named like the Api query keys;
 * ApiHelper.getSettings reads them one by one.
 */
package com.torsavex.keyboardthemes.customkeyboard.net;

public class ServerRequest {
    public int tv;
    public int t;
    public String l;
    public String c;
    public String cr;
    public int e;
    public String ds;
    public float dst;
    public String s;

    public ServerRequest(int tv, int t, String l, String c, String cr, int e, String ds, float dst, String s) {
        this.tv = tv;
        this.t = t;
        this.l = l;
        this.c = c;
        this.cr = cr;
        this.e = e;
        this.ds = ds;
        this.dst = dst;
        this.s = s;
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: the banner size only names itself.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}

package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads: the reward that a watched video gives.
 */
public class RewardItem {
}

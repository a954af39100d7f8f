// Stand-in for Google Mobile Ads' MobileAds (legacy API): no network, no SDK; initialisation and
// volume are ignored, and the rewarded video object is the local stand-in.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }

    public static void setAppVolume(float volume) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}

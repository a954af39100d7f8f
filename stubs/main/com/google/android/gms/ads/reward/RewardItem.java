// Stand-in for Google Mobile Ads' RewardItem (legacy API): a reward, of which the game reads nothing.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

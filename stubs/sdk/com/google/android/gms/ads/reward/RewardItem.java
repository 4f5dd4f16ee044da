// Stand-in for the AdMob SDK: the reward granted for watching a rewarded video.
package com.google.android.gms.ads.reward;

public class RewardItem {
    RewardItem() {
    }
}

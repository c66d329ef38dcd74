// Stand-in for Google Mobile Ads: the rewarded video API of play-services-ads 19.x, as the sibling version calls it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

// Stand-in for the ad service's interstitial ad: it holds nothing and shows no ad.
package com.baidu.mobads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context, String adId) {
	}
}

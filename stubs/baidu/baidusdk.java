// Stand-in for the ad service's SDK: it logs what it is asked to do and shows no ad.
package baidu;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;

public class baidusdk {
	private static final String TAG = "baidusdk";
	public String InterstitialAdid = "interstitial";
	private final Activity activity;

	public baidusdk(Activity activity) {
		this.activity = activity;
	}

	/** A plain text line in the banner slot, where the service would show its banner. */
	public View showBannerAD() {
		Log.i(TAG, "banner");
		TextView banner = new TextView(activity);
		banner.setText("广告");
		return banner;
	}

	public void Iconshowad() {
		Log.i(TAG, "icon ad");
	}

	public void loadInterstitialAd(InterstitialAd ad) {
		Log.i(TAG, "load interstitial");
	}

	public void showInterstitialAd(InterstitialAd ad) {
		Log.i(TAG, "show interstitial");
	}
}

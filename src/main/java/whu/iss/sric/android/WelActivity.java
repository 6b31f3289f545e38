/*
 * Runs one level of a tile-matching game straight from onCreate: it reads the level's time limit
 * and its category's best time from an SQLite database on external storage, registers itself for
 * the GameView's timer, state and tool-count callbacks, and starts play. onTimer and
 * OnStateChanged post codes 0 to 3 to a Handler, whose handleMessage updates the remaining-time
 * label, shows the win or loss dialog and writes results. On a win it saves the level's best time
 * and star grade and unlocks the next level. After either result, an interstitial ad is shown when
 * the level id is even.
 */
package whu.iss.sric.android;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import baidu.baidubaitongsdk;
import baidu.baidusdk;

import garnozo.lianliankan.R;

import com.baidu.mobads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import whu.iss.sric.view.GameView;
import whu.iss.sric.view.OnStateListener;
import whu.iss.sric.view.OnTimerListener;
import whu.iss.sric.view.OnToolsChangeListener;

public class WelActivity extends Activity implements View.OnClickListener,
		OnTimerListener, OnStateListener, OnToolsChangeListener {
	/**
	 * 游戏欢迎Activity
	 */
	private ImageButton btnPlay;
	private ImageButton btnRefresh;
	private ImageButton btnTip;
	private ImageView imgTitle;
	private MediaPlayer player;

	private GameView gameView;
	private ImageView clock;
	private SeekBar progress;

	private TextView textRefreshNum;
	private TextView textTipNum;
	private TextView show_remainTime;
	private TextView show_chengji;
	private MyDialog dialog;
	/**
	 * Holds the latest leftTime from onTimer so that handler case 2 can show it on the
	 * remaining-time label.
	 */
	private int currentvalue = 0;

	private final String mogoID = "YOUR_MOGO_APP_ID";
	private InterstitialAd minterAd;
	private int showinterstitial = 0;

	private baidubaitongsdk mbaidubaitongsdk;

	private baidusdk mbaidusdk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		params.gravity = Gravity.BOTTOM;

		sqld = openDatabase();
		// A missing or non-numeric "bid" extra becomes 0 through toNumber; update_bnt_id is the
		// level that a win unlocks.
		bnt_id = toNumber(getIntent().getStringExtra("bid"));
		lanmu = getIntent().getStringExtra("lanmu");
		update_bnt_id = bnt_id + 1;
		// If several rows match, the last row's gametime wins; if none match, gametime keeps its
		// field default of 300.
		Cursor cursor = sqld.query("guan", new String[] { "id", "shijian",
				"gametime", "tuji" }, "id=? and lanmu=?", new String[] { bnt_id
				+ "", lanmu }, null, null, null);
		// gametime
		while (cursor.moveToNext()) {
			gametime = toNumber(cursor.getString(cursor.getColumnIndex("gametime")));
		}
		cursor.close();
		// 取得本项纪录
		cursor = sqld.query("guan", new String[] { "shijian" }, "lanmu=?",
				new String[] { lanmu }, null, null, "shijian desc");
		while (cursor.moveToNext()) {
			String time = cursor.getString(cursor.getColumnIndex("shijian"));
			if (toNumber(time) != 0) {
				shijian = toNumber(time);
			}
		}
		cursor.close();
		btnPlay = (ImageButton) findViewById(R.id.play_btn);
		btnRefresh = (ImageButton) findViewById(R.id.refresh_btn);
		btnTip = (ImageButton) findViewById(R.id.tip_btn);
		imgTitle = (ImageView) findViewById(R.id.title_img);

		gameView = (GameView) findViewById(R.id.game_view);
		clock = (ImageView) findViewById(R.id.clock);
		progress = (SeekBar) findViewById(R.id.timer);

		textRefreshNum = (TextView) findViewById(R.id.text_refresh_num);
		textTipNum = (TextView) findViewById(R.id.text_tip_num);
		show_remainTime = (TextView) findViewById(R.id.show_remainTime);
		show_remainTime.setText(Integer.toString(gametime));
		show_chengji = (TextView) findViewById(R.id.show_chengji);
		show_chengji.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		show_chengji.getPaint().setFakeBoldText(true);
		// A best time of 0 means the category has no record, so "none" is shown instead of "0
		// seconds".
		if (shijian == 0) {
			show_chengji.setText("最好成绩:无");
		} else {
			show_chengji.setText("最好成绩:" + Integer.toString(shijian) + "秒");
		}

		gameView.setTotalTime(gametime);
		// The bar's maximum is the total time, so its progress is the seconds left and total minus
		// progress is the time used.
		progress.setMax(gameView.getTotalTime());
		btnPlay.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnTip.setOnClickListener(this);
		gameView.setOnTimerListener(this);
		gameView.setOnStateListener(this);
		gameView.setOnToolsChangedListener(this);
		GameView.initSound(this);
		Animation scaleAnim = AnimationUtils.loadAnimation(this,
				R.anim.scale_anim);
		imgTitle.startAnimation(scaleAnim);
		btnPlay.startAnimation(scaleAnim);
		player = MediaPlayer.create(this, R.raw.bg);
		player.setLooping(true);
		Animation transInAnim = AnimationUtils.loadAnimation(this,
				R.anim.trans_in);
		// The title and play button are hidden and play starts at once, without waiting for
		// play_btn; onClick repeats this sequence for that button.
		btnPlay.setVisibility(View.GONE);
		imgTitle.setVisibility(View.GONE);
		gameView.setVisibility(View.VISIBLE);

		btnRefresh.setVisibility(View.VISIBLE);
		btnTip.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		clock.setVisibility(View.VISIBLE);
		textRefreshNum.setVisibility(View.VISIBLE);
		textTipNum.setVisibility(View.VISIBLE);
		show_remainTime.setVisibility(View.VISIBLE);
		btnRefresh.startAnimation(transInAnim);
		btnTip.startAnimation(transInAnim);
		gameView.startAnimation(transInAnim);
		player.pause();
		gameView.startPlay();// 开始游戏
		mbaidusdk = new baidusdk(this);
		RelativeLayout showBannerButton = (RelativeLayout) findViewById(R.id.showBannerButton);
		// The banner view is added only when the SDK returns one.
		if (mbaidusdk.showBannerAD() != null) {
			showBannerButton.addView(mbaidusdk.showBannerAD());
		}

		mbaidusdk.Iconshowad();

		// The interstitial is loaded here so that handler case 3 can show it after a result.
		minterAd = new InterstitialAd(this, mbaidusdk.InterstitialAdid);
		mbaidusdk.loadInterstitialAd(minterAd);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes the game that onPause switched to mode 3.
		gameView.restartplay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Modes 3 and 5 match the codes that OnStateChanged handles by stopping (3) or releasing
		// (5) both music players and the timer.
		gameView.setMode(3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameView.setMode(5);
		// Closes the database that the Handler's win branch queries and updates.
		sqld.close();
	}

	/**
	 * Maps seconds used to a star grade "0" to "3" using the category thresholds, and the last
	 * passing test wins. For example, lanmu 2 with 80 s passes <95 and <85 but not <70, giving
	 * "2". Categories other than 1 to 3 give "0", and a non-numeric lanmu makes parseInt throw
	 * NumberFormatException.
	 */
	private String getXingji(int total, int shijian) {
		String xing = "0";
		switch (Integer.parseInt(lanmu)) {
		case 1:
			if (shijian < 125) {
				xing = "1";
			}
			if (shijian < 110) {
				xing = "2";
			}
			if (shijian < 95) {
				xing = "3";
			}
			break;
		case 2:
			if (shijian < 95) {
				xing = "1";
			}
			if (shijian < 85) {
				xing = "2";
			}
			if (shijian < 70) {
				xing = "3";
			}
			break;
		case 3:
			if (shijian < 65) {
				xing = "1";
			}
			if (shijian < 60) {
				xing = "2";
			}
			if (shijian < 55) {
				xing = "3";
			}
			break;
		}
		return xing;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			Animation scaleOutAnim = AnimationUtils.loadAnimation(this,
					R.anim.scale_anim_out);
			Animation transInAnim = AnimationUtils.loadAnimation(this,
					R.anim.trans_in);
			btnPlay.startAnimation(scaleOutAnim);
			btnPlay.setVisibility(View.GONE);
			imgTitle.setVisibility(View.GONE);
			gameView.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.VISIBLE);
			btnTip.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			clock.setVisibility(View.VISIBLE);
			textRefreshNum.setVisibility(View.VISIBLE);
			textTipNum.setVisibility(View.VISIBLE);
			btnRefresh.startAnimation(transInAnim);
			btnTip.startAnimation(transInAnim);
			gameView.startAnimation(transInAnim);
			player.pause();
			gameView.startPlay();
			break;
		case R.id.refresh_btn:
			btnRefresh.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			gameView.refreshChange();
			break;
		case R.id.tip_btn:
			btnTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			gameView.autoClear();
			break;
		}
	}

	@Override
	public void onTimer(int leftTime) {
		// Each tick stores leftTime and moves the bar, then leaves the label text to handler case
		// 2.
		Log.i("onTimer", leftTime + "");
		progress.setProgress(leftTime);
		currentvalue = leftTime;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void OnStateChanged(int stateMode) {
		// State 1 is a win (handler case 0) and 2 is a loss (handler case 1).
		switch (stateMode) {
		case 1:
			// 成功
			handler.sendEmptyMessage(0);
			break;
		case 2:
			handler.sendEmptyMessage(1);
			break;
		case 3:
			player.stop();
			gameView.player.stop();
			gameView.stopTimer();
			break;
		case 5:
			player.release();// 释放游戏背景音乐
			gameView.player.release();
			gameView.stopTimer();
			break;
		}
	}

	@Override
	public void onRefreshChanged(int refreshNum) {
		// The shown count is read from gameView rather than taken from the argument; onTipChanged
		// does the same.
		textRefreshNum.setText(gameView.getRefreshNum() + "");
	}

	@Override
	public void onTipChanged(int tipNum) {
		textTipNum.setText(gameView.getTipNum() + "");
	}

	private int bnt_id = 0;
	private String lanmu = "1";
	private SQLiteDatabase sqld;
	private int update_bnt_id = 0;
	private int tol_guanshu = 12;
	private int shijian = 0;// 最佳记录
	private int gametime = 300;// 游戏时间

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Seconds used are the total minus the seconds left; for example, 300 - 212 = 88.
				int haochengji = gameView.getTotalTime() - progress.getProgress();
				dialog = new MyDialog(WelActivity.this, gameView, "胜利！", haochengji);
				Cursor cursor = sqld.query("guan", new String[] { "id",
						"shijian" }, "id=? and lanmu=?", new String[] { bnt_id + "",
						lanmu }, null, null, null);
				String record = "";
				while (cursor.moveToNext()) {
					record = cursor.getString(cursor.getColumnIndex("shijian"));
				}
				cursor.close();
				// An empty record means the level was never cleared, so the time and grade are
				// written without a comparison.
				if (("".equals(record) || record == null)) {
					ContentValues valuesc = new ContentValues();
					valuesc.put("chengji",
							getXingji(gameView.getTotalTime(), haochengji));
					valuesc.put("shijian", haochengji + "");
					sqld.update("guan", valuesc, "id=? and lanmu=?",
							new String[] { bnt_id + "", lanmu });
				} else {
					// An existing record is overwritten only by a strictly faster time.
					if (WelActivity.toNumber(record) > haochengji) {
						ContentValues valuesc = new ContentValues();
						valuesc.put("chengji",
								getXingji(gameView.getTotalTime(), haochengji));
						valuesc.put("shijian", haochengji + "");
						sqld.update("guan", valuesc, "id=? and lanmu=?",
								new String[] { bnt_id + "", lanmu });
					}
				}
				String open_lanmu = lanmu;
				// Past the last level of a category, the next category's first level is unlocked.
				// For example, winning level 12 of lanmu 1 gives update_bnt_id 13 > 12, so level 1
				// of lanmu 2 is set open.
				if (update_bnt_id > tol_guanshu) {
					update_bnt_id = 1;
					int la = WelActivity.toNumber(lanmu);
					la++;
					open_lanmu = la + "";
				}

				ContentValues values = new ContentValues();
				values.put("isopen", "1");
				sqld.update("guan", values, "id=? and lanmu=?",
						new String[] { update_bnt_id + "", open_lanmu });

				dialog.show();
				// Message 3 is posted after the dialog is shown, so the ad check runs after both
				// win and loss.
				handler.sendEmptyMessage(3);
				break;
			case 1:
				dialog = new MyDialog(WelActivity.this, gameView, "失败！", gameView
						.getTotalTime() - progress.getProgress());
				dialog.show();
				handler.sendEmptyMessage(3);
				break;
			case 2:
				show_remainTime.setText(Integer.toString(currentvalue));
				break;
			case 3:
				// Only even level ids show the interstitial, for example 2, 4 or 12.
				if (bnt_id % 2 == 0) {
					mbaidusdk.showInterstitialAd(minterAd);
				}
				break;

			}

		};
	};

	/**
	 * 退出
	 */
	public void quit() {
		// Ends this activity, which leads to onDestroy releasing the sound and database.
		finish();
	}

	/**
	 * 将大数据文件拷贝至SD卡
	 * 
	 * @param strOutFileName
	 * @throws IOException
	 */
	private void copyBigDataToSD(String strOutFileName) throws IOException {
		// Copies the bundled asset to the given path in 1 KB chunks, stopping when read returns 0
		// or -1 at end of stream.
		OutputStream myOutput = new FileOutputStream(strOutFileName);
		InputStream myInput = this.getAssets().open("shuiguorenzhe.db");
		byte[] buffer = new byte[1024];
		int length = myInput.read(buffer);
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}
		myOutput.flush();
		myInput.close();
		myOutput.close();
	}

	/**
	 * The copy from assets runs only when the directory is missing. The copy from the raw resource
	 * runs only when the file is missing. Any exception is rethrown with its cause.
	 */
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		try {
			// The database lives at a fixed external-storage path, so it stays across reinstalls
			// and is shared by every level screen.
			String DATABASE_PATH = "/sdcard/shuiguorenzhe";
			String databaseName = "shuiguorenzhe.db";
			String databaseFilename = DATABASE_PATH + "/" + databaseName;
			File dir = new File(DATABASE_PATH);
			if (!dir.exists()) {
				dir.mkdir();
				copyBigDataToSD("/sdcard/shuiguorenzhe/shuiguorenzhe.db");
			}

			File dbFile = new File(databaseFilename);
			if (!dbFile.exists()) {
				// When the asset copy in the block above succeeds, the file already exists and
				// this branch is skipped.
				InputStream is = this.getResources().openRawResource(
						garnozo.lianliankan.R.raw.lianliankan); // 欲导入的数据库
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			// A failure here becomes a RuntimeException thrown out of onCreate, so the screen does
			// not start.
			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return db;
	}

	/**
	 * Returns 0 for null, empty or non-numeric input, for example "abc" gives 0 and "12" gives 12;
	 * callers read 0 as "no value".
	 */
	public static int toNumber(String num) {
		int i = 0;
		try {
			i = Integer.parseInt(num);// 这是string转int
		} catch (Exception e) {
		}
		return i;
	}
}

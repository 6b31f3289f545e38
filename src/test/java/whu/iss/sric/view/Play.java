package whu.iss.sric.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import garnozo.lianliankan.BntListActivity;
import garnozo.lianliankan.R;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import whu.iss.sric.android.MyDialog;
import whu.iss.sric.android.WelActivity;

/** Test helper: a fresh start, the levels opened from the level list, the board and its taps. */
public final class Play {
	public static final String DB = "/sdcard/shuiguorenzhe/shuiguorenzhe.db";
	public static final int FULL_BOARD = GameView.ROWS * GameView.COLS;
	public static ActivityController<BntListActivity> list;

	/** /sdcard made when missing, the app's folder removed, media info for MediaPlayer (an hour long: the shadow loops endlessly on a short looping track). */
	public static void freshStart() {
		new File("/sdcard").mkdir();
		File dir = new File("/sdcard/shuiguorenzhe");
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** Starts the level list of lanmu, as the launcher's mode button does. */
	public static BntListActivity levels(String lanmu) {
		list = Robolectric.buildActivity(BntListActivity.class, new Intent().putExtra("lanmu", lanmu)).setup();
		return list.get();
	}

	/** Opens level bid of lanmu by tapping it on the level list. */
	public static ActivityController<WelActivity> open(String lanmu, int bid) {
		BntListActivity activity = levels(lanmu);
		activity.findViewById(R.id.btn_g1 + bid - 1).performClick();
		return Robolectric.buildActivity(WelActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
	}

	public static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	public static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Lays out the board: one string a row from the top, '.' empty, a digit the fruit. */
	public static void board(GameView view, String... rows) {
		for (int[] row : view.map) {
			java.util.Arrays.fill(row, 0);
		}
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				view.map[y + 1][x + 1] = rows[y].charAt(x) == '.' ? 0 : rows[y].charAt(x) - '0';
			}
		}
	}

	/** Taps the cell in column x, row y (1 up; 0 is the ring). */
	public static void tap(GameView view, int x, int y) {
		int size = view.cellSize();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * size + size / 2f,
				y * size + size / 2f, 0));
	}

	/** The drawable a button's background was made from. */
	public static int background(android.view.View button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	public static int tiles(GameView view) {
		return view.tiles().size();
	}

	/** Wins the level after the given seconds, by the last pair tapped; returns the result dialog. */
	public static MyDialog win(WelActivity activity, int seconds) {
		idle(seconds);
		GameView view = (GameView) activity.findViewById(R.id.game_view);
		board(view, "11");
		tap(view, 1, 1);
		tap(view, 2, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return (MyDialog) ShadowDialog.getLatestDialog();
	}

	/** The root cause of what the start throws, or null when it throws nothing. */
	public static Throwable failure(Runnable start) {
		try {
			start.run();
			return null;
		} catch (RuntimeException e) {
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			return cause;
		}
	}

	public static void sql(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	/** A column of the row of level id in lanmu. */
	public static String value(String column, int id, int lanmu) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select " + column + " from guan where id=? and lanmu=?",
				new String[] { id + "", lanmu + "" });
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		db.close();
		return value;
	}
}

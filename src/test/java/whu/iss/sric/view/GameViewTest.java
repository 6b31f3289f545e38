/*
 * Robolectric tests of the board of mode 1, level 1, opened through the level list before each
 * test. Play.board writes tiles straight into map and Play.tap sends a down event at a cell's
 * centre. Each test sets a layout, taps cells or presses the tool buttons, and then reads map, the
 * counters on screen, the timer text and the player's state.
 */
package whu.iss.sric.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import garnozo.lianliankan.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import whu.iss.sric.android.WelActivity;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	private ActivityController<WelActivity> controller;
	private WelActivity activity;
	private GameView view;

	@Before
	public void setUp() {
		Play.freshStart();
		start("1", 1);
	}

	/**
	 * Reopens through the level list and swaps in the new activity and view, so a test can see
	 * later database changes.
	 */
	private void start(String lanmu, int bid) {
		controller = Play.open(lanmu, bid);
		activity = controller.get();
		view = (GameView) activity.findViewById(R.id.game_view);
	}

	/**
	 * Every cell, ring included, in order of value, so boards holding the same tiles in other
	 * places compare equal.
	 */
	private static int[] sorted(GameView view) {
		int[] tiles = Arrays.stream(view.map).flatMapToInt(Arrays::stream).toArray();
		Arrays.sort(tiles);
		return tiles;
	}

	@Test
	public void openingShowsTheTimeLimitTheBestTimeAndAFullBoard() {
		// Mode 1 gives 150 seconds, no time is stored yet, all 48 tiles are dealt and the banner
		// slot holds one view.
		assertEquals("150", Play.text(activity, R.id.show_remainTime));
		assertEquals("最好成绩:无", Play.text(activity, R.id.show_chengji));
		assertEquals(Play.FULL_BOARD, Play.tiles(view));
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.showBannerButton)).getChildCount());
		Play.sql("update guan set shijian=? where id=? and lanmu=?", 42, 5, 1);
		start("1", 1);
		assertEquals("最好成绩:42秒", Play.text(activity, R.id.show_chengji));
	}

	@Test
	public void tappingTwoLinkableTilesOfOneFruitClearsThem() {
		String[][] linked = {
				{ "1..1.." }, // a straight line
				{ "1.....", "......", "....1." }, // one turn
				{ "......", "1.2...", "......", "2.1..." }, // two turns
				{ "1221..", "2222.." }, // around the outside
		};
		// Tap ends as x, y, x, y counted from 1. The last case joins (1,1) and (4,1) through ring
		// row 0: up, across above the 2s, then down.
		int[][] ends = { { 1, 1, 4, 1 }, { 1, 1, 5, 3 }, { 1, 2, 3, 4 }, { 1, 1, 4, 1 } };
		for (int i = 0; i < linked.length; i++) {
			Play.board(view, linked[i]);
			view.map[GameView.ROWS][GameView.COLS] = 9; // a tile left, so that no case wins
			Play.tap(view, ends[i][0], ends[i][1]);
			Play.tap(view, ends[i][2], ends[i][3]);
			assertEquals("case " + i, 0, view.map[ends[i][1]][ends[i][0]]);
			assertEquals(0, view.map[ends[i][3]][ends[i][2]]);
		}
		// Three turns only: no link.
		Play.board(view, "333333", "31..33", "333.33", "3...33", "313333", "333333");
		Play.tap(view, 2, 2);
		Play.tap(view, 2, 5);
		assertEquals(1, view.map[2][2]);
		assertEquals(1, view.map[5][2]);
		// Two fruits side by side.
		Play.board(view, "12....");
		Play.tap(view, 1, 1);
		Play.tap(view, 2, 1);
		assertEquals(2, Play.tiles(view));
	}

	@Test
	public void refreshShufflesTheSameTilesAndSpendsACount() {
		int[] before = sorted(view);
		for (int left = 2; left >= 0; left--) {
			activity.findViewById(R.id.refresh_btn).performClick();
			assertEquals(left + "", Play.text(activity, R.id.text_refresh_num));
			assertArrayEquals(before, sorted(view));
		}
		// A deep copy, since map's rows stay the same arrays while their cells change.
		int[][] board = Arrays.stream(view.map).map(int[]::clone).toArray(int[][]::new);
		activity.findViewById(R.id.refresh_btn).performClick();
		assertArrayEquals(board, view.map);
		assertEquals("0", Play.text(activity, R.id.text_refresh_num));
	}

	@Test
	public void tipClearsOnePairAndSpendsACount() {
		// Four adjacent pairs: each tip clears one, so 8 tiles go to 6, 4 and 2, and a tip at
		// count 0 leaves 2.
		Play.board(view, "1122..", "3344..");
		for (int left = 2; left >= 0; left--) {
			activity.findViewById(R.id.tip_btn).performClick();
			assertEquals(left + "", Play.text(activity, R.id.text_tip_num));
			assertEquals(2 + 2 * left, Play.tiles(view));
		}
		activity.findViewById(R.id.tip_btn).performClick();
		assertEquals(2, Play.tiles(view));
	}

	@Test
	public void pauseStopsTimerAndMusicResumeGoesOnCloseReleases() {
		Play.idle(10);
		assertEquals("140", Play.text(activity, R.id.show_remainTime));
		controller.pause().stop();
		// Twenty seconds while stopped leave 140 and the player stopped; after resume, one second
		// counts on from 140 to 139.
		Play.idle(20);
		assertEquals("140", Play.text(activity, R.id.show_remainTime));
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(view.player).getState());
		controller.restart().resume();
		Play.idle(1);
		assertEquals("139", Play.text(activity, R.id.show_remainTime));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(view.player).getState());
		// Destroy releases the player, which Robolectric shows as state END.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(view.player).getState());
	}

	@Test
	public void timeRunningOutLosesTheLevel() {
		Play.idle(149);
		assertEquals("1", Play.text(activity, R.id.show_remainTime));
		// The tick that reaches 0 ends play with state 2, which shows the dialog with 失败！.
		Play.idle(1);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_message);
		assertEquals("失败！", message.getText().toString());
	}
}

/*
 * Robolectric tests of how a level ends. Play.open enters a level through the list, and Play.win
 * idles the given seconds and clears a two-tile board. The checks read the result dialog and the
 * guan rows by id and lanmu: stored time and stars, the levels and modes opened, and the first
 * copy of the database.
 */
package whu.iss.sric.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import garnozo.lianliankan.BntListActivity;
import garnozo.lianliankan.R;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import whu.iss.sric.view.GameView;
import whu.iss.sric.view.Play;

@RunWith(RobolectricTestRunner.class)
public class WelActivityTest {
	@Before
	public void setUp() {
		Play.freshStart();
	}

	@Test
	public void aWinStoresTimeAndStarsAndOpensTheNextLevel() {
		WelActivity activity = Play.open("1", 1).get();
		MyDialog dialog = Play.win(activity, 30);
		assertEquals("胜利！", Play.text(dialog, R.id.text_message));
		assertTrue(Play.text(dialog, R.id.text_time).contains("30"));
		// After a first win in 30 seconds, level 1 of mode 1 holds time 30 and 3 stars, and level
		// 2 of that mode is open.
		assertEquals("30", Play.value("shijian", 1, 1));
		assertEquals("3", Play.value("chengji", 1, 1));
		assertEquals("1", Play.value("isopen", 2, 1));
		dialog.findViewById(R.id.menu_imgbtn).performClick();
		assertTrue(activity.isFinishing());
		// The list kept in Play.list goes through stop and restart, as when the finished game
		// returns to it, and must then show level 2 open and three stars.
		BntListActivity list = Play.list.pause().stop().restart().start().resume().get();
		assertTrue(list.findViewById(R.id.btn_g2).isEnabled());
		assertEquals(R.drawable.but3xing, Play.background(list.findViewById(R.id.btn_g1)));
	}

	@Test
	public void onlyAFasterWinReplacesTheTimeOfItsOwnMode() {
		Play.levels("1");
		// Best times of 20 in mode 1 and 40 in mode 3: a win in 30 keeps 20, a later win in 10
		// replaces it, and the other modes' rows stay as they were.
		Play.sql("update guan set shijian=? where id=? and lanmu=?", 20, 1, 1);
		Play.sql("update guan set shijian=? where id=? and lanmu=?", 40, 1, 3);
		WelActivity activity = Play.open("1", 1).get();
		MyDialog dialog = Play.win(activity, 30);
		assertEquals("20", Play.value("shijian", 1, 1));
		dialog.findViewById(R.id.replay_imgbtn).performClick();
		GameView view = (GameView) activity.findViewById(R.id.game_view);
		assertEquals(Play.FULL_BOARD, Play.tiles(view));
		assertFalse(dialog.isShowing());
		Play.win(activity, 10);
		assertEquals("10", Play.value("shijian", 1, 1));
		assertNull(Play.value("shijian", 1, 2));
		assertEquals("40", Play.value("shijian", 1, 3));
	}

	@Test
	public void winningLevelTwelveOpensTheNextModeAndShowsTheInterstitial() {
		WelActivity activity = Play.open("1", 12).get();
		Play.win(activity, 20).findViewById(R.id.replay_imgbtn).performClick();
		// Winning mode 1's level 12 opens level 1 of mode 2 and logs an interstitial show under
		// the baidusdk tag.
		assertEquals("1", Play.value("isopen", 1, 2));
		assertTrue(ShadowLog.getLogsForTag("baidusdk").stream().anyMatch(l -> l.msg.equals("show interstitial")));
		Play.win(activity, 10);
		assertEquals("10", Play.value("shijian", 12, 1));
		assertNull(Play.value("shijian", 12, 2));
	}

	@Test
	public void aLevelStartedFirstCopiesTheDatabaseOrFailsWithTheCause() throws Exception {
		Intent intent = new Intent().putExtra("bid", "1").putExtra("lanmu", "1");
		File dir = new File(Play.DB).getParentFile();
		// A plain file in place of the folder makes a direct start fail with an IOException at its
		// root; once it is deleted, the same start copies the database.
		dir.createNewFile();
		assertTrue(Play.failure(() -> Robolectric.buildActivity(WelActivity.class, intent).setup()) instanceof IOException);
		dir.delete();
		Robolectric.buildActivity(WelActivity.class, intent).setup();
		assertTrue(new File(Play.DB).isFile());
	}

	@Test
	public void starsFollowTheBandsOfEachMode() {
		WelActivity activity = Play.open("1", 1).get();
		// Seconds and expected stars for mode 1: 130 gives 0, 120 gives 1, 100 gives 2 and 90
		// gives 3.
		int[][] timesAndStars = { { 130, 0 }, { 120, 1 }, { 100, 2 }, { 90, 3 } };
		for (int[] band : timesAndStars) {
			// Replay between wins resets the time left, so each win takes exactly its band's
			// seconds.
			Play.win(activity, band[0]).findViewById(R.id.replay_imgbtn).performClick();
			assertEquals(band[1] + "", Play.value("chengji", 1, 1));
		}
		// Other modes have other bands: 90 seconds is 1 star in mode 2, and 57 is 2 stars in mode
		// 3.
		Play.win(Play.open("2", 1).get(), 90);
		assertEquals("1", Play.value("chengji", 1, 2));
		Play.win(Play.open("3", 1).get(), 57);
		assertEquals("2", Play.value("chengji", 1, 3));
	}
}

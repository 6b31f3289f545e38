/*
 * Robolectric tests of the level list opened through Play. Each starts with the app's folder
 * removed, then checks the copied database, the lock state and background of each level button,
 * and the game intent of an open level.
 */
package garnozo.lianliankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import whu.iss.sric.android.WelActivity;
import whu.iss.sric.view.Play;

@RunWith(RobolectricTestRunner.class)
public class BntListActivityTest {
	@Before
	public void setUp() {
		Play.freshStart();
	}

	@Test
	public void freshStartCopiesTheDatabaseAndShowsLevelOneOpen() {
		BntListActivity activity = Play.levels("1");
		assertTrue(new File(Play.DB).isFile());
		assertTrue(Play.text(activity, R.id.show_hint).startsWith("随机挑战"));
		Button first = (Button) activity.findViewById(R.id.btn_g1);
		assertTrue(first.isEnabled());
		assertEquals(R.drawable.gback, Play.background(first));
		// Button ids are taken as running on from btn_g1, one per level, as Play.open also
		// assumes; levels 2 to 12 start locked.
		for (int bid = 2; bid <= 12; bid++) {
			Button button = (Button) activity.findViewById(R.id.btn_g1 + bid - 1);
			assertFalse(button.isEnabled());
			assertEquals(R.drawable.gback1, Play.background(button));
		}
	}

	@Test
	public void aDatabaseThatCannotBeCopiedFailsWithTheCause() throws Exception {
		// A plain file in place of the folder makes the copy fail; failure follows the cause chain
		// to its root, which must be the IOException.
		new File(Play.DB).getParentFile().createNewFile();
		assertTrue(Play.failure(() -> Play.levels("1")) instanceof IOException);
	}

	@Test
	public void starsShowAndAnOpenLevelStartsTheGame() {
		Play.levels("1");
		// The first open made the database, so this row exists; 2 stars must show as the two-star
		// background on the next open.
		Play.sql("update guan set chengji=? where id=? and lanmu=?", 2, 1, 1);
		BntListActivity activity = Play.levels("1");
		assertEquals(R.drawable.but2xing, Play.background((Button) activity.findViewById(R.id.btn_g1)));
		activity.findViewById(R.id.btn_g1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WelActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("bid"));
		assertEquals("1", intent.getStringExtra("lanmu"));
	}
}

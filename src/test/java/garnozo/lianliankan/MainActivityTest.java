/*
 * Checks the three mode buttons in order: each must start the level list with lanmu "1", "2" or
 * "3".
 */
package garnozo.lianliankan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void eachModeButtonOpensTheLevelListWithItsLanmu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.btn_mode1_start_game, R.id.btn_mode2_start_game, R.id.btn_mode3_start_game };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the oldest intent off Robolectric's queue, so each pass
			// reads only its own button's intent.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(BntListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), intent.getStringExtra("lanmu"));
		}
	}
}

/*
 * Menu that opens the level list for a mode: a tap on any of the three mode buttons starts
 * BntListActivity with the string extra lanmu set to "1", "2" or "3", chosen by which button was
 * tapped.
 */
package garnozo.lianliankan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher menu: each of the three mode buttons opens the level list with its lanmu.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.btn_mode1_start_game).setOnClickListener(this);
		findViewById(R.id.btn_mode2_start_game).setOnClickListener(this);
		findViewById(R.id.btn_mode3_start_game).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The intent is made before the switch, so an id that matches no case still starts the
		// list, but without lanmu.
		Intent intent = new Intent(MainActivity.this, BntListActivity.class);
		switch (v.getId()) {
		case R.id.btn_mode1_start_game:
			intent.putExtra("lanmu", "1");
			break;
		case R.id.btn_mode2_start_game:
			intent.putExtra("lanmu", "2");
			break;
		case R.id.btn_mode3_start_game:
			intent.putExtra("lanmu", "3");
			break;
		}
		startActivity(intent);
	}
}

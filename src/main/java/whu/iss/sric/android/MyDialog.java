/*
 * Result dialog of a level, owned by a WelActivity and tied to its GameView, showing the message
 * and the seconds used. Either button dismisses it first; replay then calls startPlay for a new
 * board with full time and tools, and the other button calls quit on the activity.
 */
package whu.iss.sric.android;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import garnozo.lianliankan.R;

import whu.iss.sric.view.GameView;

/**
 * 结果对话框: the message and the seconds used; replay starts the level again, menu goes back to the
 * level list.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	private WelActivity context;
	private GameView gameView;

	public MyDialog(WelActivity context, GameView gameView, String msg, int time) {
		super(context);
		this.context = context;
		this.gameView = gameView;
		// Must come before setContentView, which fixes the window's features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_view);
		((TextView) findViewById(R.id.text_message)).setText(msg);
		((TextView) findViewById(R.id.text_time)).setText("用时:" + time + "秒");
		findViewById(R.id.replay_imgbtn).setOnClickListener(this);
		findViewById(R.id.menu_imgbtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.replay_imgbtn) {
			gameView.startPlay();
		} else {
			context.quit();
		}
	}
}

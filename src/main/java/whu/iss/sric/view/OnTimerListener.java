/*
 * Gets GameView's seconds left at each timer start and each tick.
 */
package whu.iss.sric.view;

public interface OnTimerListener {
	void onTimer(int leftTime);
}

/*
 * Gets the refresh and tip counts GameView has left after each change or new start.
 */
package whu.iss.sric.view;

public interface OnToolsChangeListener {
	void onRefreshChanged(int refreshNum);

	void onTipChanged(int tipNum);
}

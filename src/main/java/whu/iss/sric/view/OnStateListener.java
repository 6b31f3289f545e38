/*
 * GameView reports through it: 1 when the board empties, 2 when time runs out.
 */
package whu.iss.sric.view;

public interface OnStateListener {
	void OnStateChanged(int stateMode);
}

package whu.iss.sric.view;

public interface OnToolsChangeListener {
	void onRefreshChanged(int remainingTime);

	void onTipChanged(int remainingTime);
}

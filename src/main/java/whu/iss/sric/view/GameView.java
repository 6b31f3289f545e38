package whu.iss.sric.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import garnozo.lianliankan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 游戏棋盘: ROWS x COLS tiles inside a ring of empty cells. Two tiles of one fruit are cleared
 * when a path of at most three straight segments through empty cells, the ring included, joins
 * them. The timer counts the time left down by one each second.
 */
public class GameView extends View {
	static final int ROWS = 8;
	static final int COLS = 6;
	private static final int[] FRUITS = {
			R.drawable.fruit_01, R.drawable.fruit_02, R.drawable.fruit_03, R.drawable.fruit_04, R.drawable.fruit_05,
			R.drawable.fruit_06, R.drawable.fruit_07, R.drawable.fruit_08, R.drawable.fruit_09, R.drawable.fruit_10,
			R.drawable.fruit_11, R.drawable.fruit_12, R.drawable.fruit_13, R.drawable.fruit_14, R.drawable.fruit_15,
			R.drawable.fruit_16, R.drawable.fruit_17, R.drawable.fruit_18, R.drawable.fruit_19 };
	private static final int TOOLS = 3;

	private static SoundPool soundPool;
	private static int soundChoose;
	private static int soundClear;

	/** 游戏音乐 */
	public MediaPlayer player;

	/** Fruit number (1 up) of each cell, 0 when empty; row and column 0 and the last of each are the ring. */
	int[][] map = new int[ROWS + 2][COLS + 2];
	private Point selected;
	private boolean playing;
	private int totalTime;
	private int leftTime;
	private int refreshNum;
	private int tipNum;

	private OnTimerListener timerListener;
	private OnStateListener stateListener;
	private OnToolsChangeListener toolsChangeListener;

	private final Drawable[] icons = new Drawable[FRUITS.length];
	private final Paint paint = new Paint();
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		public void run() {
			leftTime--;
			timerListener.onTimer(leftTime);
			if (leftTime > 0) {
				handler.postDelayed(this, 1000);
			} else {
				playing = false;
				setMode(2);
			}
		}
	};

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < FRUITS.length; i++) {
			icons[i] = context.getResources().getDrawable(FRUITS[i]);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.RED);
		player = MediaPlayer.create(context, R.raw.bg);
		player.setLooping(true);
	}

	public static void initSound(Context context) {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundChoose = soundPool.load(context, R.raw.choose, 1);
		soundClear = soundPool.load(context, R.raw.disappear1, 1);
	}

	/** A new board of fruit pairs, the full time and tools, the music and the timer. */
	public void startPlay() {
		List<Integer> tiles = new ArrayList<Integer>();
		for (int i = 0; i < ROWS * COLS; i++) {
			tiles.add(i / 2 % FRUITS.length + 1);
		}
		// deal fills the cells that are not empty: every cell of the board.
		for (int r = 1; r <= ROWS; r++) {
			for (int c = 1; c <= COLS; c++) {
				map[r][c] = 1;
			}
		}
		deal(tiles);
		leftTime = totalTime;
		refreshNum = TOOLS;
		tipNum = TOOLS;
		toolsChangeListener.onRefreshChanged(refreshNum);
		toolsChangeListener.onTipChanged(tipNum);
		player.start();
		playing = true;
		startTimer();
	}

	/** Goes on after a stop: the music, and the timer with the time that was left. */
	public void restartplay() {
		try {
			player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.start();
		if (playing) {
			startTimer();
		}
	}

	private void startTimer() {
		stopTimer();
		timerListener.onTimer(leftTime);
		handler.postDelayed(tick, 1000);
	}

	public void stopTimer() {
		handler.removeCallbacks(tick);
	}

	public void setMode(int stateMode) {
		stateListener.OnStateChanged(stateMode);
	}

	/** Shuffles the tiles left among their cells. */
	public void refreshChange() {
		if (refreshNum == 0) {
			return;
		}
		deal(tiles());
		refreshNum--;
		toolsChangeListener.onRefreshChanged(refreshNum);
	}

	/** Clears one linkable pair, as two taps would. */
	public void autoClear() {
		if (!playing || tipNum == 0) {
			return;
		}
		for (int i = 0; i < ROWS * COLS; i++) {
			Point a = new Point(i % COLS + 1, i / COLS + 1);
			for (int j = i + 1; j < ROWS * COLS && map[a.y][a.x] != 0; j++) {
				Point b = new Point(j % COLS + 1, j / COLS + 1);
				if (match(a, b)) {
					tipNum--;
					toolsChangeListener.onTipChanged(tipNum);
					clear(a, b);
					return;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!playing || event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		int size = cellSize();
		Point p = new Point((int) event.getX() / size, (int) event.getY() / size);
		if (p.x > COLS || p.y > ROWS || map[p.y][p.x] == 0) {
			return true;
		}
		if (selected != null && match(selected, p)) {
			clear(selected, p);
		} else {
			selected = p;
			soundPool.play(soundChoose, 1, 1, 0, 0, 1);
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = cellSize();
		for (int r = 1; r <= ROWS; r++) {
			for (int c = 1; c <= COLS; c++) {
				if (map[r][c] != 0) {
					icons[map[r][c] - 1].setBounds(c * size, r * size, (c + 1) * size, (r + 1) * size);
					icons[map[r][c] - 1].draw(canvas);
				}
			}
		}
		if (selected != null) {
			canvas.drawRect(selected.x * size, selected.y * size, (selected.x + 1) * size,
					(selected.y + 1) * size, paint);
		}
	}

	int cellSize() {
		return Math.min(getWidth() / (COLS + 2), getHeight() / (ROWS + 2));
	}

	/** The tiles left on the board. */
	List<Integer> tiles() {
		List<Integer> tiles = new ArrayList<Integer>();
		for (int[] row : map) {
			for (int tile : row) {
				if (tile != 0) {
					tiles.add(tile);
				}
			}
		}
		return tiles;
	}

	/** Deals the tiles, shuffled, to the cells that are not empty. */
	private void deal(List<Integer> tiles) {
		Collections.shuffle(tiles);
		int k = 0;
		for (int r = 1; r <= ROWS; r++) {
			for (int c = 1; c <= COLS; c++) {
				if (map[r][c] != 0) {
					map[r][c] = tiles.get(k++);
				}
			}
		}
		selected = null;
		invalidate();
	}

	private void clear(Point a, Point b) {
		map[a.y][a.x] = 0;
		map[b.y][b.x] = 0;
		selected = null;
		soundPool.play(soundClear, 1, 1, 0, 0, 1);
		invalidate();
		if (!tiles().isEmpty()) {
			return;
		}
		playing = false;
		stopTimer();
		setMode(1);
	}

	/** Two tiles of one fruit that a path of at most two turns joins. */
	private boolean match(Point a, Point b) {
		if (a.equals(b) || map[a.y][a.x] != map[b.y][b.x]) {
			return false;
		}
		// Every such path runs a -> p -> q -> b, with p, q in one column or in one row.
		for (int x = 0; x < COLS + 2; x++) {
			if (path(a, new Point(x, a.y), new Point(x, b.y), b)) {
				return true;
			}
		}
		for (int y = 0; y < ROWS + 2; y++) {
			if (path(a, new Point(a.x, y), new Point(b.x, y), b)) {
				return true;
			}
		}
		return false;
	}

	private boolean path(Point a, Point p, Point q, Point b) {
		return corner(p, a, b) && corner(q, a, b) && between(a, p) && between(p, q) && between(q, b);
	}

	private boolean corner(Point p, Point a, Point b) {
		return p.equals(a) || p.equals(b) || map[p.y][p.x] == 0;
	}

	/** Whether the cells strictly between two cells of one row or column are empty. */
	private boolean between(Point s, Point t) {
		int dx = Integer.signum(t.x - s.x);
		int dy = Integer.signum(t.y - s.y);
		for (int x = s.x + dx, y = s.y + dy; x != t.x || y != t.y; x += dx, y += dy) {
			if (map[y][x] != 0) {
				return false;
			}
		}
		return true;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public int getRefreshNum() {
		return refreshNum;
	}

	public int getTipNum() {
		return tipNum;
	}

	public void setOnTimerListener(OnTimerListener timerListener) {
		this.timerListener = timerListener;
	}

	public void setOnStateListener(OnStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setOnToolsChangedListener(OnToolsChangeListener toolsChangeListener) {
		this.toolsChangeListener = toolsChangeListener;
	}
}

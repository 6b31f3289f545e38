/*
 * Shows a screen of twelve level buttons for the game mode in `lanmu`, which arrives as an intent
 * extra. onCreate loads the layout, opens a SQLite database kept on external storage (copying it
 * from app resources on first use) and adds a banner view. Each time the screen becomes visible,
 * onStart binds every button to start WelActivity with its level number and the mode. It then
 * reads the `guan` table rows for that mode and sets each button's background and enabled state.
 * The database handle `sqld` is shared across the lifecycle: it is opened in onCreate, queried in
 * onStart and closed in onDestroy.
 */
package garnozo.lianliankan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import baidu.baidusdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import whu.iss.sric.android.WelActivity;

public class BntListActivity extends Activity implements View.OnClickListener {
	private Button btn_g1;
	private Button btn_g2;
	private Button btn_g3;
	private Button btn_g4;
	private Button btn_g5;
	private Button btn_g6;
	private Button btn_g7;
	private Button btn_g8;
	private Button btn_g9;
	private Button btn_g10;
	private Button btn_g11;
	private Button btn_g12;
	private baidusdk mbaidusdk;
	/**
	 * Mode key: it is overwritten in onCreate from the intent extra, used as the `lanmu=?` query
	 * argument, passed on to WelActivity, and parsed as 1, 2 or 3 to pick the hint text.
	 */
	private String lanmu = "1";
	private final String mogoID ="YOUR_ADSMOGO_APP_ID";
	
	/**
	 * Owned by this activity: assigned once by openDatabase in onCreate and released in onDestroy.
	 */
	private SQLiteDatabase sqld;
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the handle opened in onCreate; the query cursor was already closed at the end
		// of onStart.
		sqld.close();
	}
	public void PushAd(){
				
			}
			@Override
			protected void onStart() {
				// Android calls onStart after onCreate and again on every return to this screen,
				// so coming back from WelActivity re-reads the table and shows newly unlocked
				// levels or scores.
				super.onStart();
				
				btn_g1 =(Button)findViewById(R.id.btn_g1);
				btn_g1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(BntListActivity.this, WelActivity.class);
						intent.putExtra("bid", "1");
						intent.putExtra("lanmu", lanmu);

						startActivity(intent);
						}
					});	
				
				btn_g2 =(Button)findViewById(R.id.btn_g2);
				btn_g2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						Intent intent = new Intent(BntListActivity.this, WelActivity.class);
						intent.putExtra("bid", "2");
						intent.putExtra("lanmu", lanmu);
						startActivity(intent);
						}
					});	
					
					btn_g3 =(Button)findViewById(R.id.btn_g3);
					btn_g3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Buttons 3 and 11 call PushAd before starting the level; the other
							// buttons go straight to the intent.
							PushAd();
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "3");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					
					btn_g4 =(Button)findViewById(R.id.btn_g4);
					btn_g4.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "4");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					btn_g5 =(Button)findViewById(R.id.btn_g5);
					btn_g5.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "5");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					
					btn_g6 =(Button)findViewById(R.id.btn_g6);
					btn_g6.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "6");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					
					btn_g7 =(Button)findViewById(R.id.btn_g7);
					btn_g7.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "7");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					
					btn_g8 =(Button)findViewById(R.id.btn_g8);
					btn_g8.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "8");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					
					btn_g9 =(Button)findViewById(R.id.btn_g9);
					btn_g9.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "9");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					
					btn_g10 =(Button)findViewById(R.id.btn_g10);
					btn_g10.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "10");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					
					btn_g11 =(Button)findViewById(R.id.btn_g11);
					btn_g11.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							PushAd();
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "11");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					
					btn_g12 =(Button)findViewById(R.id.btn_g12);
					btn_g12.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							Intent intent = new Intent(BntListActivity.this, WelActivity.class);
							intent.putExtra("bid", "12");
							intent.putExtra("lanmu", lanmu);
							startActivity(intent);
						}
					});
					mtextview = (TextView) findViewById(R.id.show_hint);
					mtextview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					mtextview.getPaint().setFakeBoldText(true);
					// Only modes 1, 2 and 3 set a hint; any other number leaves the layout's text
					// unchanged. The hints say each cleared level cuts the time by 5, 3 or 2
					// seconds respectively.
					if(Integer.parseInt(lanmu)==1){
						mtextview.setText("随机挑战，每过一关时间减少5秒，您能否在规定时间内闯关成功呢，请开始游戏吧");
					}else if(Integer.parseInt(lanmu)==2){
						mtextview.setText("争分夺秒，时间短 ，每过一关时间减少3秒，您能否在规定时间内闯关成功呢，请开始游戏吧");
					}else if(Integer.parseInt(lanmu)==3){
						mtextview.setText("脑力极限，挑战你的大脑极限，时间更少，难度极大，每过一关时间减少2秒，您能否在规定时间内闯关成功呢，请开始游戏吧");
					}
					
					// Index i holds the button for level i+1, so a row with id "7" maps to btn[6],
					// which is btn_g7.
					Button[] btn ={btn_g1,btn_g2,btn_g3,btn_g4,btn_g5,btn_g6
							,btn_g7,btn_g8,btn_g9,btn_g10,btn_g11,btn_g12};
					// Each matching row describes one level of this mode: `isopen` marks it
					// unlocked and `chengji` holds its star score.
					Cursor c = sqld.query("guan", new String[]{"id","lanmu","isopen","shijian","chengji"}, "lanmu=?", new String[]{lanmu}, null, null, null);
					while(c.moveToNext()) {
						String id = c.getString(c.getColumnIndex("id"));
						String isopen = c.getString(c.getColumnIndex("isopen"));
						String chengji = c.getString(c.getColumnIndex("chengji"));
						// The lookup below needs every id to lie in 1..12 so that bid-1 is a valid
						// index into the twelve-element array.
						int bid = toNumber(id);
						Button button = btn[bid-1];
						// For an unlocked level, the plain background is set first and then
						// replaced by a star image when `chengji` is "1", "2" or "3". For example,
						// isopen "1" with chengji "2" ends with but2xing and an enabled button,
						// while chengji "0" keeps gback.
						if("1".equals(isopen)){
							button.setBackgroundResource(R.drawable.gback);
							if("1".equals(chengji)){
								button.setBackgroundResource(R.drawable.but1xing);
							}
							if("2".equals(chengji)){
								button.setBackgroundResource(R.drawable.but2xing);
							}
							if("3".equals(chengji)){
								button.setBackgroundResource(R.drawable.but3xing);
							}
							button.setEnabled(true);
						}else{
							// Any isopen value other than "1", including null, shows the locked
							// background and disables the button.
							button.setBackgroundResource(R.drawable.gback1);
							button.setEnabled(false);
						}
						
					} 
					c.close();
					
					
			}
			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.list_bnt);
				// The mode from the caller must be in place before onStart, because onStart uses
				// it for both the query and the hint.
				lanmu = getIntent().getStringExtra("lanmu");
				// Opened here so that `sqld` is ready before the first onStart runs its query.
				sqld = openDatabase();

				String[] ss = {"水果","娱乐","连连看"};
				
				
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				params.bottomMargin = 0;
				params.gravity = Gravity.BOTTOM;
				mbaidusdk = new baidusdk(BntListActivity.this);
				
				RelativeLayout showBannerButton = (RelativeLayout) findViewById(R.id.btnshowBannerButton);
				// The banner is attached only when showBannerAD returns a view.
				if(mbaidusdk.showBannerAD()!=null){
					showBannerButton.addView(mbaidusdk.showBannerAD());
				}
				
				mbaidusdk.Iconshowad();
			}
	
	private TextView mtextview;
	/**
	 * Copies the asset shuiguorenzhe.db to the given path in 1024-byte chunks. The loop stops when
	 * read returns 0 or -1 at end of stream, and the output is flushed before both streams close.
	 */
	private void copyBigDataToSD(String strOutFileName) throws IOException 
	 {
	 OutputStream myOutput = new FileOutputStream(strOutFileName);
	 InputStream myInput = this.getAssets().open("shuiguorenzhe.db");
	 byte[] buffer = new byte[1024];
	 int length = myInput.read(buffer);
	 while(length > 0)
	 {
	 myOutput.write(buffer, 0, length); 
	 length = myInput.read(buffer);
	 }
	 myOutput.flush();
	 myInput.close();
	 myOutput.close();
	        
	 }
	
	/**
	 * Reports whether the database file can be opened read-only; an SQLiteException leaves checkDB
	 * null and gives false, and a successful open is closed again at once.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String databaseFilename="/sdcard/shuiguorenzhe/shuiguorenzhe.db";
			checkDB = SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		// database doesn't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}
	/**
	 * On first run the directory is missing, so it is created and the asset copy runs. If the
	 * directory already exists but the file does not, the raw resource `lianliankan` is copied in
	 * 8192-byte chunks instead. Either way the file is then opened read-write.
	 */
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		try {
			String DATABASE_PATH = "/sdcard/shuiguorenzhe";
			String databaseName ="shuiguorenzhe.db" ;
			String databaseFilename = DATABASE_PATH + "/" + databaseName;
			 if (!(new File(DATABASE_PATH)).exists()) {      
		            //判断目录是否存在，不存在则创建该目录      
		            File dirFile = new File(DATABASE_PATH);      
		            dirFile.mkdir();  
		            // 取得数据库输入文件流 
		            copyBigDataToSD("/sdcard/shuiguorenzhe/shuiguorenzhe.db");
		  
		        }      
			  
			if (!(new File(databaseFilename)).exists()) {
			// 数据库文件不存在时从资源中复制
			InputStream is = this.getResources().openRawResource(R.raw.lianliankan);
				// 创建输出流
			FileOutputStream fos = new FileOutputStream(databaseFilename);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				fos.close();
				is.close();
			}
			// Because of the copies above, this normally opens the copied file.
			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		} catch (Exception e) {
			// Any failure while copying or opening is rethrown with its cause.
			throw new RuntimeException(e);
		}
			return db;
	}
	public void onClick(View v) {
		
	}
	
	/**
	 * Parses num as a decimal int and returns 0 when parsing throws, so "12" gives 12 while "abc"
	 * or null gives 0.
	 */
	public static int toNumber(String num){
		int ret = 0;
		try{
			ret = Integer.parseInt(num);
		}catch(Exception e){
		}
		return ret;
	}
	
	/**
	 * The three ad callbacks below only write a verbose log entry tagged with the callback's name.
	 */
	public void onClickAd() {
		Log.v("onClickAd", "Click the buttom ad.");
	}

	public void onFailedReceiveAd() {
		Log.v("onFailedReceiveAd", "Failed to receive the buttom ad.");
	}

	public void onReceiveAd() {
		Log.v("onReceiveAd", "Receive the buttom ad.");
	}
	
}

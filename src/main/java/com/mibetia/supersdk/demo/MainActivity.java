/*
 * Runs a single-screen demo of the SuperPlatform SDK. onCreate binds the views, sends every button
 * to onClick and starts initSdk; a successful init shows the login button, and a successful login
 * reveals the logout, pay, platform and collect controls. Each SDK callback posts its view changes
 * through runOnUiThread so they run on the main thread. progressDialog is shared by the login and
 * account-switch callbacks, which create and dismiss it. The back key and the logout button both
 * go through the SDK logout, and on LOGOUT_OK that path ends the whole process.
 */
package com.mibetia.supersdk.demo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperCode;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.open.SuperPlatformListener;

import cy.tlgj.ewan.R;

public class MainActivity extends Activity implements View.OnClickListener{
	private static final String TAG = MainActivity.class.getSimpleName();
	SuperPlatform superSdk = null;

	EditText editText;
	TextView tipTv;

	Button logoutBtn;
	Button payBtn;
	Button platformBtn;
	Button collectBtn;
	Button loginBtn;
	
	ProgressBar bar = null;
	
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ewan_supersdk_login_activity);
		// The SDK instance is fetched before initSdk runs at the end of onCreate, because the init
		// callback and every button handler call through this field.
		superSdk = SuperPlatform.getInstance();
		editText = findViewById(com.mibetia.supersdk.demo.uc.R.id.edit_view);
		tipTv = findViewById(com.mibetia.supersdk.demo.uc.R.id.text_pay_note);
		
		logoutBtn = findViewById(com.mibetia.supersdk.demo.uc.R.id.logout_btn);
		payBtn = findViewById(com.mibetia.supersdk.demo.uc.R.id.pay_btn);
		platformBtn = findViewById(com.mibetia.supersdk.demo.uc.R.id.platform_btn);
		collectBtn = findViewById(com.mibetia.supersdk.demo.uc.R.id.collect_btn);
		loginBtn = findViewById(com.mibetia.supersdk.demo.uc.R.id.button_login);
		bar = findViewById(com.mibetia.supersdk.demo.uc.R.id.progressBar1);
		
		// All five buttons share one listener; onClick tells them apart by view id.
		logoutBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		platformBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		//初始化
		initSdk();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.readme, menu);
		return true;
	}
	/**
	 * 初始化
	 */
	private void initSdk(){
		
		// InitInfo carries the app id, sign key and packet id that init sends to the SDK.
		InitInfo info = new InitInfo();
		info.setAppId("YOUR_APP_ID");
		info.setSignKey("YOUR_SIGN_KEY");
		info.setPacketid("YOUR_PACKET_ID");
		
		//调试模式
		info.setDebugMode(1);
		
		// Posting through runOnUiThread lets the callback touch views whichever thread the SDK
		// calls it on.
		superSdk.init(this, info, new SuperInitListener(){
			public void callback(final int code, final String msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MainActivity.this, 
								"code="+code+"\nmsg="+msg, Toast.LENGTH_LONG).show();
						bar.setVisibility(View.GONE);
						// The progress bar is hidden for any result, but the login button is shown
						// only for INIT_OK, so after a failed init this screen offers no way to
						// log in.
						if (SuperCode.INIT_OK == code) {
							loginBtn.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}
	/**
	 * 登录
	 */
	private void login(){
		Toast.makeText(this, "正在登录，请稍候...", Toast.LENGTH_LONG).show();
		// Only LOGIN_SUCCESS and LOGIN_FAIL change the UI; any other code is only logged.
		superSdk.login(this, new SuperLoginListener(){
			public void callback(final int code, SuperLogin unionlogin) {
				Log.i("test", "callback code ="+code);
				/**
				 * 登陆成功
				 */
				if(code == SuperCode.LOGIN_SUCCESS){
					//显示支付区域，隐藏登陆按钮
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MainActivity.this, 
									"登陆成功", Toast.LENGTH_LONG).show();
							bar.setVisibility(View.GONE);
							// Dismissing and nulling the shared dialog keeps a later callback from
							// dismissing it a second time.
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							// Swaps the login button for the controls that need a logged-in
							// session.
							loginBtn.setVisibility(View.GONE);
							logoutBtn.setVisibility(View.VISIBLE);
							payBtn.setVisibility(View.VISIBLE);
							if(superSdk.isHasPlatform()){
								platformBtn.setVisibility(View.VISIBLE);
							}
							platformBtn.setVisibility(View.VISIBLE);
							collectBtn.setVisibility(View.VISIBLE);
							editText.setVisibility(View.VISIBLE);
							tipTv.setVisibility(View.VISIBLE);
						}
					});
					
				}
				else if(code == SuperCode.LOGIN_FAIL){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(code == SuperCode.LOGIN_SUCCESS){
								progressDialog = new ProgressDialog(MainActivity.this);
								progressDialog.setMessage("加载中..");
								progressDialog.setIndeterminate(false);
								progressDialog.setCancelable(false);
								progressDialog.show();
							}else{
								// The null check is needed because the dialog exists only if an
								// earlier callback created it.
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								Toast.makeText(MainActivity.this, 
										"登陆失败", Toast.LENGTH_LONG).show();
							}
						}
					});
				    
				}
			}
			
		});
	}
	/**
	 * 支付
	 * 测试用例：将编号为11的商品信息传递到融合SDK
	 */
	private void pay(){
		
		// The amount must parse as an int. For example, "12.5" or a value beyond the int range
		// throws NumberFormatException and ends pay with a toast, while "0" parses but is then
		// rejected by checkCharge.
		String payLabel = editText.getText().toString();
		int charge = 0;
		try{
			charge = Integer.parseInt(payLabel);
		}catch(NumberFormatException e){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MainActivity.this, 
							"获取支付金额失败，请输入正确的支付金额！", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}

		if(!checkCharge(charge)){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MainActivity.this, 
							"支付金额有误，请重新输入支付金额！", Toast.LENGTH_LONG).show();
				}
			});
		}else{
			// The amount comes from the text field; the item id "11", the name, the count 1.0 and
			// the order string are fixed.
			PayInfo payInfo = new PayInfo(
					charge, //支付金额
					"11", //商品编号
					"蓝宝石",	//商品名称
					"22",
					1.0F,			//购买个数
					"20130412191122-001-001");
			superSdk.pay(this, true, payInfo, new SuperPayListener(){
				public void callback(final int code, final String msg) {
					// Success or failure is only logged here; the toast below shows the raw code
					// and message in both cases.
					if(code == SuperCode.PAY_OK){//支付成功
						Log.i(TAG, "支付成功------------------------------");
					}else{										//支付失败
						Log.i(TAG, "支付失败------------------------------");
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MainActivity.this, 
									"Code="+code+"\nMsg="+msg, Toast.LENGTH_LONG).show();
						}
					});
					
				}
				
			});
		}
	}
	/**
	 * 检查支付金额合法性
	 * 业务逻辑自行修改
	 * @param charge
	 * @return
	 */
	private boolean checkCharge(int charge){
		// Only strictly positive amounts pass, so 0 and negative numbers are rejected.
		if(charge>0){
			return true;
		}
		return false;
	}
	/**
	 * 注销账号
	 */
	public void logout(){
		// Shares its path with the back key, so both end in the same SDK logout.
		onBackPressedCancel();
	}
	
	public void onBackPressedCancel(){
		Log.i(TAG,"DEMO退出方法 ---------------------------------");
		// Only LOGOUT_OK ends the app, by finishing the activity, killing the process and then
		// calling System.exit; any other code leaves the app running.
		superSdk.logout(this, new SuperLogoutListener(){
			public void callback(int code,String msg){
				Log.i(TAG,"DEMO退出回调方法 ---------------------------------");
				if(code == SuperCode.LOGOUT_OK){
					MainActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
		});
	}
	/**
	 * 退出
	 * 
	 * 该方法游戏需根据实际情况处理。
	 */
	private void exit(){
		// Above API level 7 this sends the user to the home screen and then exits the VM;
		// otherwise it asks ActivityManager to restart the package.
		if (Build.VERSION.SDK_INT > 7) { 
		    Intent i= new Intent(Intent.ACTION_MAIN);   
	        i.addCategory(Intent.CATEGORY_HOME);     
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(i);       
	        System.exit(0); 
		} else {      
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		    am.restartPackage(getPackageName());
		}			
	}

	public void cutoverAccount() {	
		// Two callbacks share progressDialog. callback with LOGIN_SUCCESS shows a non-cancelable
		// loading dialog, and onSuccess dismisses it; any other code dismisses the dialog and
		// reports that the switch failed.
		superSdk.enterPlatform(this, new SuperPlatformListener(){

			@Override
			public void onSuccess(SuperLogin unionlogin) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MainActivity.this, 
								"切换帐号成功", Toast.LENGTH_LONG).show();
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				});
			}

			@Override
			public void callback(final int code, final String msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(code == SuperCode.LOGIN_SUCCESS){
							progressDialog = new ProgressDialog(MainActivity.this);
							progressDialog.setMessage("数据加载中...");
							progressDialog.setIndeterminate(false);
							progressDialog.setCancelable(false);
							progressDialog.show();
						}else{
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							Toast.makeText(MainActivity.this, 
									"切换帐号失败！", Toast.LENGTH_LONG).show();
						}
					}
				});
				
			}
			
		});
	}
	/**
	 * 数据收集
	 */
	private void collect(){
		// The two records differ only in their first argument, 1 and 2; all the other fields are
		// the same.
		CollectInfo lInfo = new CollectInfo(1, "100", "木兰香", "123456", "王啪啪", "119", "ok");
		superSdk.collectData(this, lInfo);
		CollectInfo cInfo = new CollectInfo(2, "100", "木兰香", "123456", "王啪啪", "119", "ok");
		superSdk.collectData(this, cInfo);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		//-------------demo button view----------------------
		
		switch (view.getId()) {
			// Ids not listed here fall through to default and are ignored.
			case com.mibetia.supersdk.demo.uc.R.id.logout_btn:
				logout();
				break;
			case com.mibetia.supersdk.demo.uc.R.id.pay_btn:
				pay();
				break;
			case com.mibetia.supersdk.demo.uc.R.id.platform_btn:
				cutoverAccount();
				break;	
			case com.mibetia.supersdk.demo.uc.R.id.collect_btn:
				collect();
				break;
			case com.mibetia.supersdk.demo.uc.R.id.button_login:
				login();
				break;
			default:
				break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not finished by default;
		// whether the app closes depends on the logout callback. Other keys get the superclass
		// behaviour.
		boolean bRet = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:	
				logout();
				bRet = true;
				break;
			default:
				bRet = super.onKeyDown(keyCode, event);
				break;
		}
		return bRet;
	}

}

/*
 * Runs the update screen as a four-state machine: onClick moves between states, and refreshButtons
 * redraws the UpdateView for the state now in effect. Choosing to update binds the handler to the
 * DownloadManager singleton and starts a task for the update URL from LoginManager's init info.
 * The manager reports progress, finish and stop through handler messages. On finish the state
 * becomes exit and the downloaded file under SdkConfig.DOWNLOAD_DIR goes to the system installer.
 * The state, the downloading flag and the percent survive recreation, and a restored download
 * rebinds the handler so progress keeps arriving.
 */
package cn.mibetia.supersdk.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mibetia.supersdk.bean.DownloadInfo;
import cn.mibetia.supersdk.util.DrawableUtils;
import cn.mibetia.supersdk.util.Logger;
import cn.mibetia.supersdk.util.SdkConfig;
import cn.mibetia.supersdk.util.StorageUtils;
import cn.mibetia.supersdk.view.UpdateView;
import cn.mibetia.supersdk.open.SuperCode;
import cn.mibetia.supersdk.open.SuperSdk;
import cn.mibetia.supersdk.server.DownloadManager;
import cn.mibetia.supersdk.server.LoginManager;

import java.io.File;

/**
 * 该界面显示是否更新或者下载apk并进行安装
 */
public class UpdateActivity extends Activity implements OnClickListener {
	/**
	 * sureDown asks whether to update, downling shows progress, cancelDown confirms quitting in
	 * the middle of a download, and exit waits for the last confirm; the constant names are saved
	 * as text in the state bundle.
	 */
	enum DownloadState {
		sureDown, downling, cancelDown, exit;
	}

	/**
	 * 初始化显示界面
	 */
	private UpdateView layout;

	/**
	 * 当前状态
	 */
	private DownloadState state = DownloadState.sureDown;

	/**
	 * 保存当前状态
	 */
	private static final String SAVE_PAGE_KEY = "save_page";

	/**
	 * 保存当前是否正在下载
	 * */
	private boolean downloading;

	/**
	 * 保存当前下载进度
	 */
	private float downloadPercent;

	/**
	 * 是否正在下载
	 */
	private static final String DOWN_KEY = "save_down";

	/**
	 * 下载百分比保存
	 * */
	private static final String DOWN_POS_KEY = "save_down_pos";

	/**
	 * 信息更新处理
	 * */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// new Handler() with no arguments binds to the Looper of the thread that creates it.
			// The field is built while the activity is constructed on the main thread, so these
			// view updates run on the UI thread.
			switch(msg.what){
				//下载进度更新
				case DownloadManager.MSG_PROGRESS:{
					// Any progress message marks a download as running, so onSaveInstanceState
					// records it and a recreated screen calls bindHandler again in setupUi.
					downloading = true;
					DownloadInfo backDownLoad=(DownloadInfo)msg.obj;
					layout.getDownloadBar().setProgress((int)backDownLoad.getDownloadedSize());
					if(backDownLoad.getTotalSize()>0){
						layout.getDownloadBar().setMax((int) backDownLoad.getTotalSize());
						// The cast sizes fit the bar, which expects ints. With 3,000,000 of
						// 12,000,000 bytes, curPercent is 0.25, the max becomes 12000000 and the
						// progress 3000000, and downloadPercent is round(250)/10 = 25.0, shown as
						// "25.0%".
						float curPercent=(float)backDownLoad.getDownloadedSize()/(float)backDownLoad.getTotalSize();
						layout.getDownloadBar().setProgress((int) (curPercent * layout.getDownloadBar().getMax()));
						downloadPercent=Math.round(curPercent*1000)/10f;
						layout.getTipTv().setText(String.format("下载中...%1$s",downloadPercent+"%"));
					} else {
						// When the total size is 0 or negative, no ratio can be formed, so the bar
						// and the text both stay at zero.
						layout.getDownloadBar().setProgress(0);
						layout.getTipTv().setText(String.format("下载中...%1$s", "0.0%"));
					}
					break;
				}
				//下载完成
				case DownloadManager.MSG_FINISH:{
					downloading = true;
					DownloadInfo finishDownLoad = (DownloadInfo)msg.obj;
					// The bar is forced to 100 of 100 whatever sizes were reported, so it ends
					// full even when the total was unknown.
					layout.getDownloadBar().setMax(100);
					layout.getDownloadBar().setProgress(100);
					layout.getTipTv().setText(String.format("下载中...%1$s", "100.0%"));
					
					// The state moves to exit before the installer opens, so the only button left,
					// confirm, just leaves the app.
					state = DownloadState.exit;
					refreshButtons();
					
					//安装
					String fileName = finishDownLoad.getName();
					// Only the name comes from the DownloadInfo. The install starts only if a file
					// with that name exists in the download directory; otherwise the case is only
					// logged.
					File dFile=new File(SdkConfig.DOWNLOAD_DIR+System.getProperty("file.separator")+fileName);
					if(dFile.exists()){
						StorageUtils.installApk(UpdateActivity.this, dFile.getPath());
					}else{
						Logger.d("install","安装文件已不存在.");
					}
					break;
				}
				//下载中断
				case DownloadManager.MSG_STOP:{
					// A stop changes only the tip text. The state is left as it was, so the
					// buttons keep their current meaning.
					layout.getTipTv().setText("下载中断了，请检查网络后，重新进入游戏。");
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, which is why the window is
		// set up before the view is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		layout = new UpdateView(this);
		setContentView(layout);
		
		state = DownloadState.sureDown;
		// 恢复数据
		if (savedInstanceState != null) {
			String curType = savedInstanceState.getString(SAVE_PAGE_KEY);
			// valueOf takes the name written by onSaveInstanceState, so renaming a DownloadState
			// constant stops states saved under the old name from being restored.
			state = DownloadState.valueOf(curType);
			downloading = savedInstanceState.getBoolean(DOWN_KEY);
			downloadPercent = savedInstanceState.getFloat(DOWN_POS_KEY);
		}
		
		setupUi();
	}

	/**
	 * 初始化界面
	 */
	private void setupUi() {
		//默认情况下是否更新
		refreshButtons();
		
		//若是正在下载任务
		if(downloading){
			//绑定消息处理器
			DownloadManager.getInstance().bindHandler(handler);
		}

		// 设置监听
		layout.getLeftBtn().setOnClickListener(this);
		// All three buttons share this activity as their listener. onClick tells them apart first
		// by state and then by comparing with the view's button instances.
		layout.getCenterBtn().setOnClickListener(this);
		layout.getRightBtn().setOnClickListener(this);
	}

	/**
	 * 屏蔽返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with repeat count 0, is consumed, so back never closes this
		// screen and it can only be left through the buttons.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		
		//设置任务绑定handler
		DownloadManager.getInstance().bindHandler(handler);
		
		//创建下载任务
		DownloadInfo downLoad = new DownloadInfo();

		// The URL is read from LoginManager's init info when the click happens. The handler was
		// bound just before, so the task's first message already has a receiver.
		downLoad.setDownUrl(LoginManager.getInstance().getInitInfo(this).getUpdateUrl());
		downLoad.setState(DownloadInfo.DownloadState.wait);
		
		// The task starts in the wait state and the activity is passed as its context.
		DownloadManager.getInstance().startTask(downLoad,this);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// A click means something different in each state. In sureDown the left button follows
		// updateFlag: 1 quits the app, and 2 reports UPDATE_CHOOSE to the init listener and closes
		// the screen. The right button starts the download.
		switch (state) {
		case sureDown:
			// 第一次下载界面的操作
			// 是否退出
			if (v.equals(layout.getLeftBtn())) {
				//有更新，但是必须更新
				if(LoginManager.getInstance().getInitInfo(this).getUpdateFlag() == 1){
					// 直接退出应用
					exitApp();
				//有更新，但不强制更新
				}else if(LoginManager.getInstance().getInitInfo(this).getUpdateFlag() == 2){
					//回调初始化监听
					if(SuperSdk.getInitListener()!=null){
						// The UPDATE_CHOOSE code is the whole message; no data goes with it.
						SuperSdk.getInitListener().callback(SuperCode.UPDATE_CHOOSE,null);
					} else {
						Log.w("update","初始化回调监听为空.");
					}
					
					//销毁退出
					finish();
				}
			} else if (v.equals(layout.getRightBtn())) {//更新操作
				// 更新
				state = DownloadState.downling;
				// The screen switches to the progress layout before the task starts, so the first
				// progress message lands on a visible bar.
				refreshButtons();
				// 确定下载
				startDownload();
			}
			break;
		// In downling the only visible button is the center "cancel" button, so any click opens
		// the confirm page. The download is not touched and keeps running.
		case downling:
			// 第二次下载界面的操作
			state = DownloadState.cancelDown;
			refreshButtons();

			break;
		// On the confirm page the left button calls stopTask(null) and exits. The right button
		// goes back to the progress view, where the bar shows whatever the handler kept writing to
		// it while it was hidden.
		case cancelDown:
			// 第三次下载界面的操作
			if (v.equals(layout.getLeftBtn())) {
				// 停止下载退出
				DownloadManager.getInstance().stopTask(null);
				// 直接退出应用
				exitApp();
			} else if (v.equals(layout.getRightBtn())) {
				// 取消退出
				state = DownloadState.downling;
				refreshButtons();
			}
			break;
		// In exit only the center confirm button is visible, so any click leaves the app.
		case exit:
			// 退出
			exitApp();
			break;
		}

	}

	/**
	 * 退出应用
	 */
	private void exitApp() {
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		// Above SDK level 7 the user is sent to the home screen with a new-task intent, and then
		// System.exit(0) ends the process. At level 7 or lower, restartPackage is called with this
		// package name.
		if (currentVersion > 7) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			// 手动setFlags
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			// 退出程序
			System.exit(0);
		} else {
			// 结束程序
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}

	/**
	 * 刷新按钮
	 */
	private void refreshButtons() {
		// Sets visibility, text and backgrounds from the state alone, so it can run after any
		// change or a restore. Each background is a selector built from a normal and a pressed
		// asset image. In sureDown, an updateFlag other than 1 or 2 leaves the left button's text
		// and background as they were.
		switch (state) {
		case sureDown:
			//强制更新
			if(LoginManager.getInstance().getInitInfo(this).getUpdateFlag() == 1){
				// 第一次下载界面按钮
				layout.getLeftBtn().setText("退出游戏");// 取消下载退出
				layout.getLeftBtn().setBackgroundDrawable(
						DrawableUtils.createSelector(
								this,
								DrawableUtils.getAssetDrawable(this,
										"supersdk/ewan_supersdk_red_nor.9.png"),
								DrawableUtils.getAssetDrawable(this,
										"supersdk/ewan_supersdk_red_sel.9.png")));
			//通知更新
			}else if(LoginManager.getInstance().getInitInfo(this).getUpdateFlag() == 2){
				// 第一次下载界面按钮
				layout.getLeftBtn().setText("稍后更新");// 稍后更新
				layout.getLeftBtn().setBackgroundDrawable(
						DrawableUtils.createSelector(
								this,
								DrawableUtils.getAssetDrawable(this,
										"supersdk/ewan_supersdk_yellow_nor.9.png"),
								DrawableUtils.getAssetDrawable(this,
										"supersdk/ewan_supersdk_yellow_sel.9.png")));
			}
			
			layout.getRightBtn().setText("立即更新");
			layout.getRightBtn().setBackgroundDrawable(
					DrawableUtils.createSelector(
							this,
							DrawableUtils.getAssetDrawable(this,
									"supersdk/ewan_supersdk_green_nor.9.png"),
							DrawableUtils.getAssetDrawable(this,
									"supersdk/ewan_supersdk_green_sel.9.png")));

			// 可见即可点，不需要考虑下载状态和是否为状态1还是状态2
			// 显示更多说明内容
			layout.getLeftBtn().setVisibility(Button.VISIBLE);
			// In the first page the left and right buttons are shown, the center button and the
			// progress row are hidden, and the server's tip text fills the content view.
			layout.getRightBtn().setVisibility(Button.VISIBLE);
			layout.getCenterBtn().setVisibility(Button.GONE);
			layout.getProgressLayout().setVisibility(LinearLayout.GONE);
			layout.getUpdateContentTv().setVisibility(TextView.VISIBLE);
			//更新提示语句
			layout.getUpdateContentTv().setText(LoginManager.getInstance().getInitInfo(this).getTipInfo());
			break;
		case downling:
			// 下载进度条界面
			// 有内容介绍的要隐藏
			layout.getUpdateContentTv().setVisibility(TextView.GONE);
			// 显示进度条和百分比
			layout.getProgressLayout().setVisibility(LinearLayout.VISIBLE);
			//更新下载进度
			layout.getLeftBtn().setVisibility(Button.GONE);
			// In downling the content text and the side buttons give way to the progress row and a
			// single grey center button.
			layout.getRightBtn().setVisibility(Button.GONE);
			layout.getCenterBtn().setVisibility(Button.VISIBLE);
			layout.getCenterBtn().setText("取消");

			layout.getCenterBtn().setBackgroundDrawable(
					DrawableUtils.createSelector(
							this,
							DrawableUtils.getAssetDrawable(this,
									"supersdk/ewan_supersdk_grey_btn.9.png"),
							DrawableUtils.getAssetDrawable(this,
									"supersdk/ewan_supersdk_grey_sel.9.png")));
			break;
		case cancelDown:
			// 取消下载页面
			layout.getLeftBtn().setText("退出游戏");// 取消下载退出
			layout.getLeftBtn().setBackgroundDrawable(
					DrawableUtils.createSelector(
							this,
							DrawableUtils.getAssetDrawable(this,
									"supersdk/ewan_supersdk_red_nor.9.png"),
							DrawableUtils.getAssetDrawable(this,
									"supersdk/ewan_supersdk_red_sel.9.png")));
			// In cancelDown the right button "否" gets the grey background and the left button gets
			// the red one, matching the quit action.
			layout.getRightBtn().setBackgroundDrawable(
					DrawableUtils.createSelector(
							this,
							DrawableUtils.getAssetDrawable(this,
									"supersdk/ewan_supersdk_grey_btn.9.png"),
							DrawableUtils.getAssetDrawable(this,
									"supersdk/ewan_supersdk_grey_sel.9.png")));
			// 显示不需要下载的文字
			layout.getLeftBtn().setVisibility(Button.VISIBLE);
			layout.getCenterBtn().setVisibility(Button.GONE);
			layout.getRightBtn().setVisibility(Button.VISIBLE);
			layout.getUpdateContentTv().setVisibility(TextView.VISIBLE);
			// Only this page and the exit page replace the content text with a fixed question;
			// sureDown restores the server tip when it is shown again.
			layout.getUpdateContentTv().setText("取消下载并退出游戏？");
			layout.getRightBtn().setText("否");// 取消下载取消操作
			layout.getProgressLayout().setVisibility(LinearLayout.GONE);
			break;
		case exit:
			// 下载之后点击退出的页面属性
			layout.getProgressLayout().setVisibility(LinearLayout.GONE);
			layout.getLeftBtn().setVisibility(Button.GONE);
			layout.getRightBtn().setVisibility(Button.GONE);
			layout.getCenterBtn().setVisibility(Button.VISIBLE);
			layout.getUpdateContentTv().setVisibility(TextView.VISIBLE);
			// Text set only here; the center button's grey background from downling is left in
			// place.
			layout.getCenterBtn().setText("确认");
			layout.getUpdateContentTv().setText(
					"点击确认后将会退出游戏。");
			break;
		}

	}

	/**
	 * Writes the state name, the downloading flag and the percent under the same three keys that
	 * onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存更新中心界面的当前状态
		outState.putString(SAVE_PAGE_KEY, state.name());
		outState.putBoolean(DOWN_KEY, downloading);
		outState.putFloat(DOWN_POS_KEY, downloadPercent);
		super.onSaveInstanceState(outState);
	}
	
}

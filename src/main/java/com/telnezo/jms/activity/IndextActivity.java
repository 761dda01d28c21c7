/*
 * Shows a splash layout, asks UpdateChecker whether a newer version exists, and picks a path from
 * which callback it gets: optional update, weak-forced update, forced update, no update or a
 * failed check. Every path except the forced update ends in goToHome, which preloads app data and
 * then, after a delay, opens the guide screen on first launch or the main screen otherwise. The
 * forced update starts the download service and closes this screen without going on. The "phone"
 * preferences and the handler are shared between onCreate, the delayed runnable and onDestroy.
 */
package com.telnezo.jms.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.telnezo.jms.R;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.common.UpdateCallback;
import com.telnezo.jms.common.UpdateChecker;
import com.telnezo.jms.model.Checkversion;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.update.UpdateService;
import com.telnezo.jms.view.DialogClickListener;
import com.umeng.analytics.MobclickAgent;

public class IndextActivity extends Activity {

	SharedPreferences preferences;

	/**
	 * Delay in milliseconds, counted from when goToHome runs rather than from onCreate, so a slow
	 * update check adds to the time the splash stays up.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;

	/** Runs the timed move; onDestroy removes it, so leaving the screen early cancels the move. */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indext);

         /*
          * 读取SharedPreferences中需要的数据
          */
        preferences = getSharedPreferences("phone", MODE_PRIVATE);
       
        // preferences must be assigned before this call, because the delayed runnable posted from
        // goToHome reads it.
        checkUpdate();

	}

    /**
     * 检查更新
     */
    public void checkUpdate() {

        UpdateChecker.check(this, new UpdateCallback() {
            @Override
            public void onUpdate(final Checkversion checkversion) {
                // Optional update: both buttons lead home, and only the confirm button also starts
                // UpdateService with the download address in the "url" extra.
                DialogHelper.show(IndextActivity.this, checkversion.getTitle(), checkversion.getDesc(), true, "确定", "取消", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // 启动自动更新服务
                        Intent intent = new Intent(IndextActivity.this, UpdateService.class);
                        intent.putExtra("url", checkversion.getDownloadurl());
                        startService(intent);
                        goToHome();
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        goToHome();
                    }
                });
            }

            @Override
            public void onWeakForceupdate(final Checkversion checkversion) {
                // Weak-forced update: null is passed for the second listener, so the only handled
                // choice downloads the update and then still continues home.
                DialogHelper.show(IndextActivity.this, checkversion.getTitle(), checkversion.getDesc(), false, "确定", "取消", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // 启动自动更新服务
                        Intent intent = new Intent(IndextActivity.this, UpdateService.class);
                        intent.putExtra("url", checkversion.getDownloadurl());
                        startService(intent);
                        goToHome();
                    }
                }, null);
            }

            @Override
            public void onForceupdate(final Checkversion checkversion) {
                // Forced update: after starting the download this calls finish() instead of
                // goToHome, so the app does not get past the splash.
                DialogHelper.show(IndextActivity.this, checkversion.getTitle(), checkversion.getDesc(), false, "确定", "取消", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // 启动自动更新服务
                        Intent intent = new Intent(IndextActivity.this, UpdateService.class);
                        intent.putExtra("url", checkversion.getDownloadurl());
                        startService(intent);
                        finish();
                    }
                }, null);
            }

            @Override
            public void onNoupdate(Checkversion checkversion) {
                goToHome();
            }

            // 更新检测失败
            @Override
            public void onFiled() {
                goToHome();
            }
        });
    }

    public void goToHome() {
        // 缓存用户信息
        String userid = (String) PrefsHelper.get("userid", "");
        if (!TextUtils.isEmpty(userid)) {
            UserInfo.getInstance().setIslogin(true);
            AppDataManager.loadUserInfo();
            AppDataManager.loadShopInfo();
            AppDataManager.loadHomeInfo();
        }
        AppDataManager.loadCommonData();
        // The check may answer after the user has left; then there is no screen to move on from.
        if (isFinishing()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The default of true makes a fresh install with no stored key count as a first
                // start; the flag is written false before navigating, so the guide appears only
                // once.
                if (preferences.getBoolean("firststart", true)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("firststart", false);
                    // commit() writes synchronously, so the flag is saved before this screen
                    // finishes.
                    editor.commit();//存入数据
                    Intent intent = new Intent();
                    // 如果是第一次启动，则先进入功能引导页
                    intent.setClass(IndextActivity.this,
                            SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(IndextActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, SPLASH_DISPLAY_LENGHT);
    }


	

     @Override
     protected void onPause() {
         super.onPause();
         JPushInterface.onPause(this);
         MobclickAgent.onPause(this);
     }

     @Override
     protected void onResume() {
         super.onResume();
         JPushInterface.onResume(this);
         MobclickAgent.onResume(this);
     }

     @Override
     protected void onDestroy() {
         // Drops the pending delayed move so a destroyed screen does not start the next activity.
         handler.removeCallbacksAndMessages(null);
         super.onDestroy();
     }

    
}

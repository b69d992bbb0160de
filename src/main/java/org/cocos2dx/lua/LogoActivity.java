/*
 * Shows a static logo full-screen and then starts AppActivity, first checking runtime permissions
 * on Android 6.0 (API 23) and later. On those versions PermissionHelper calls back into
 * getPermissions, getPermissionsRequestCode, requestPermissionsSuccess and requestPermissionsFail.
 * onRequestPermissionsResult hands the system's answer to that helper, so checkPermissions must
 * have created it before any result arrives. On success the game activity replaces this screen; on
 * failure a dialog lists the denied permissions.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.wygame.Plane.aligames.R;

public class LogoActivity extends Activity {
    private ImageView logoImageView = null;
    /**
     * Created in checkPermissions; only requests issued through it produce results that reach
     * onRequestPermissionsResult.
     */
    private PermissionHelper permissionHelper;
    //需申请权限的字符串数组
    private String[] mPermissions = new String[] {
            Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.static_logo);
        hideBottomUIMenu();
        // Before API 23 permissions are granted at install time, so the game starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            Intent appIntent = new Intent(this, AppActivity.class);
            startActivity(appIntent);
            finish();
            // Called after finish so this screen leaves with no enter animation and the anim_none
            // exit animation.
            overridePendingTransition(0, R.anim.anim_none);
        }
    }


	public void checkPermissions(){
	permissionHelper = new PermissionHelper(this);
	permissionHelper.requestPermissions();
   
	}

    //返回码
    public int getPermissionsRequestCode(){
        // Must match the code given to requestPermissions, because PermissionHelper compares the
        // result's code against this value.
        return 0;
    }

    //设置需要请求的权限
    public String[] getPermissions(){
        return mPermissions;
    }
    //请求权限成功时调用
    public void requestPermissionsSuccess(){
        Intent appIntent = new Intent(this, AppActivity.class);
        startActivity(appIntent);
        finish();
        overridePendingTransition(0,R.anim.anim_none);
    }
    //请求权限失败时调用
    public void requestPermissionsFail(){
        StringBuilder permissionsStrings = new StringBuilder();
        // Narrows the field to the permissions still denied, so the message names only those and a
        // later getPermissions returns only them.
        mPermissions = PermissionUtil.getDeniedPermissions(this, mPermissions);

        // A denied permission with no matching branch adds no text to the message.
        for(String p:mPermissions){
            if(p.equals(Manifest.permission.CAMERA)){
                permissionsStrings.append("相机权限(用于拍照，视频聊天);\n");
            }else if(p.equals(Manifest.permission.ACCESS_FINE_LOCATION) ){
                permissionsStrings.append("位置权限(读取手机位置，判断手机是否在常用登录地区，防止被盗号);\n");
            }else if(p.equals(Manifest.permission.RECORD_AUDIO) ){
                permissionsStrings.append("麦克风权限(用于发语音，语音聊天);\n");
            }else if(p.equals(Manifest.permission.READ_PHONE_STATE) ){
                permissionsStrings.append("手机状态(读取手机识别码，用于防止被盗号);\n");
            }else if(p.equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                permissionsStrings.append("存储,读取权限(用于游戏更新，缓存数据);\n");
            }
        }
        // For example, if only READ_PHONE_STATE is denied, the message is the heading, the
        // phone-state line, then the instruction to change the app's permission settings.
        String message = "程序运行需要如下权限：\n"+permissionsStrings.toString()+"请在应用权限管理进行设置！";
        PermissionUtil.PermissionDialog(LogoActivity.this,message);

    }
    // API 23以上可重写此方法
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults){

        // The helper returns false for any request code other than 0, and those results go to the
        // default handling.
        boolean isHandle = permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        if(!isHandle){
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }


    @SuppressLint("NewApi")
    protected void hideBottomUIMenu() {
        //隱藏虛擬按鍵，並且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
		}

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back stops the user from leaving the logo screen with it, while other keys
		// keep their default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);		
	}
}

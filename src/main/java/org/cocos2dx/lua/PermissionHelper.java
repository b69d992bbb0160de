/*
 * Runs the runtime-permission request for LogoActivity. It reads the permission list and request
 * code from the activity and asks only for those not yet granted. It turns the system's answer
 * into exactly one success or failure callback. The constructor casts to LogoActivity, so passing
 * any other Activity throws ClassCastException.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {

    public LogoActivity mActivity;

    public PermissionHelper(Activity activity){
        this.mActivity = (LogoActivity)activity;
    }

    public void requestPermissions(){
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mActivity.getPermissions());
        // A null or empty denied list means everything is already granted, so success is reported
        // without any system dialog.
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.requestPermissions(deniedPermissions, mActivity.getPermissionsRequestCode());
            }
        } else {
            mActivity.requestPermissionsSuccess();
        }
    }

    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Returns true only for its own code, which tells the activity the result has been
        // handled.
        if(requestCode == mActivity.getPermissionsRequestCode()){
            // One denial fails the whole request; an empty grantResults, as from an interrupted
            // request, fails it too.
            boolean isAllGranted = grantResults.length > 0;
            // For example, grantResults {GRANTED, DENIED} sets the flag false at the second entry,
            // so requestPermissionsFail is called.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                    break;
                }
            }
            if(isAllGranted){
                mActivity.requestPermissionsSuccess();
            }else{
                mActivity.requestPermissionsFail();
            }
            return true;
        }
        return false;
    }
}

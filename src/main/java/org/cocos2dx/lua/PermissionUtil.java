/*
 * Two static helpers for runtime permissions. getDeniedPermissions filters a list down to those
 * the activity does not hold. PermissionDialog shows a dialog that cannot be cancelled, whose one
 * button opens this app's settings page and then finishes the activity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    //返回未授予的权限，全部已授予时为空数组
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        for (String p : permissions) {
            // Activity.checkSelfPermission exists from API 23. Input order is kept, and duplicates
            // are each checked and kept.
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied.toArray(new String[0]);
    }

    //提示缺少的权限，并打开本应用的设置页
    public static void PermissionDialog(final Activity activity, String message) {
        // With cancelling off and only a positive button, the dialog can be left only by going to
        // settings.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI aims the details screen at this app, e.g.
                        // "package:com.wygame.Plane.aligames" in the tests.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        // Finishing right after starting settings removes this activity, so the
                        // user does not come back to it from settings.
                        activity.finish();
                    }
                })
                .show();
    }
}

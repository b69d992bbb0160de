/*
 * Robolectric tests for LogoActivity, the splash screen. They cover: hiding the system bars;
 * asking, with request code 0, only for the permissions not yet held; and starting AppActivity at
 * once when none are missing. They also cover the results path: other codes and empty arrays are
 * ignored, and a denial narrows the kept permissions and shows a settings dialog. Finally, the
 * back key is swallowed. Permission grants are made on the application shadow, which
 * checkSelfPermission reads.
 */
package org.cocos2dx.lua;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.wygame.Plane.aligames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    private static final String[] ALL = {READ_PHONE_STATE, WRITE_CALENDAR, WRITE_EXTERNAL_STORAGE};

    private static LogoActivity startSplash() {
        return Robolectric.buildActivity(LogoActivity.class).setup().get();
    }

    /**
     * Starting the game means all of: an intent for AppActivity, the splash finishing, and
     * anim_none as the exit animation.
     */
    private static void assertGameStarted(LogoActivity splash) {
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(R.anim.anim_none, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void splashHidesBarsAndAsksForTheDeniedPermissionsWithCodeZero() {
        // With WRITE_CALENDAR held, the request should hold the other two, in ALL's order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_CALENDAR);
        LogoActivity splash = startSplash();
        int bars = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking keeps the check to these three flags, whatever other bits are set.
        assertEquals(bars, splash.getWindow().getDecorView().getSystemUiVisibility() & bars);
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(0, request.requestCode);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void grantedPermissionsStartTheGameAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        LogoActivity splash = startSplash();
        // With nothing denied, no request is made and the game starts during setup.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertGameStarted(splash);
    }

    @Test
    public void allGrantedResultStartsTheGame() {
        LogoActivity splash = startSplash();
        // Grants are also made on the application, so a recheck of actual state agrees with the
        // result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        splash.onRequestPermissionsResult(0, ALL, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertGameStarted(splash);
    }

    @Test
    public void deniedResultNarrowsThePermissionsAndShowsTheDialog() {
        LogoActivity splash = startSplash();
        // Clears any start from setup, so the null checks below see only starts caused by the
        // results.
        shadowOf(splash).clearNextStartedActivities();
        int[] denied = {PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED};
        // Request code 1 is not the splash's, so no dialog appears.
        splash.onRequestPermissionsResult(1, ALL, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Code 0 with empty arrays starts nothing.
        splash.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        // READ_PHONE_STATE is now held, so the kept list narrows to the two still denied: 3 down
        // to 2.
        splash.onRequestPermissionsResult(0, ALL, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED});
        assertArrayEquals(new String[] {WRITE_CALENDAR, WRITE_EXTERNAL_STORAGE}, splash.getPermissions());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("程序运行需要如下权限：\n存储,读取权限(用于游戏更新，缓存数据);\n请在应用权限管理进行设置！",
                shadowOf(dialog).getMessage().toString());
        // Like the dialog in PermissionUtil, it cannot be cancelled, so settings is the only way
        // out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's posted handling run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package name is this app's own, the package of its R class.
        assertEquals("package:com.wygame.Plane.aligames", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backIsConsumed() {
        LogoActivity splash = startSplash();
        // Both the down and the up event are sent, so any handling on either is covered.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());
    }
}

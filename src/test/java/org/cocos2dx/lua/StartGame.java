package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * The start: launches the splash as the host does, grants what it asks for as a user would, then
 * starts the game screen that the splash fired. Run with mvn -q test -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        LogoActivity splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        print(splash);
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        System.out.println("asks for " + String.join(", ", request.requestedPermissions));
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        // PERMISSION_GRANTED is 0
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        Intent game = shadowOf(splash).getNextStartedActivity();
        print(Robolectric.buildActivity(AppActivity.class, game).setup().get());
    }

    private static void print(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println(activity.getClass().getSimpleName() + " shows "
                + content.getChildAt(0).getClass().getName());
    }
}

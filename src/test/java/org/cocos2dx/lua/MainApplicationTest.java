/*
 * Robolectric tests for MainApplication's static state. They check that app start stores the
 * Application in _instance, and that AppActivity's content shows the engine view singleton. They
 * also check the Lua callback path: message 0 on the handler calls the Lua function kept under a
 * tag with resultString, then releases that function. Calls are read back from logs under the
 * Cocos2dxLuaJavaBridge tag.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void appStartSetsTheInstance() {
        // Robolectric creates the Application before each test, so this needs no activity.
        assertSame(RuntimeEnvironment.getApplication(), MainApplication._instance);
    }

    @Test
    public void gameScreenShowsTheEngineView() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // getInstance returns the most recently built view, the one AppActivity's onCreate set as
        // content.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
    }

    @Test
    public void handlerCallsTheKeptCallbackWithTheResultThenReleasesIt() {
        // Creates the engine view whose queueEvent the callback path uses.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Keeps Lua function id 7 under the tag "vip".
        MainApplication.addTag("vip", 7);
        MainApplication.resultString = "ok";
        MainApplication.handler.sendEmptyMessage(0);
        // Idling runs the handler and the event it queues on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        // Id 7 receives "ok" first and is released only afterwards.
        assertEquals(Arrays.asList("callLuaFunctionWithString 7 ok", "releaseLuaFunction 7"), calls);
    }
}

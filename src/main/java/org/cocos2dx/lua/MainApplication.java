/*
 * Keeps process-wide static state for Lua-to-Java calls: the application instance, one pending Lua
 * callback handle and a result string. The tag methods only log and store the handle. Any message
 * sent to the handler queues work on the Cocos2d GL thread that passes resultString to that
 * handle.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MainApplication extends Application {
	private static final String TAG = "MAIN_APPLICATION";

	public static Application _instance;

	static String resultString;
	/**
	 * Each tag method overwrites this, so only the most recently stored handle is called.
	 */
	static int callback;

	@Override
	public void onCreate() {
		super.onCreate();
		_instance = this;
	}

	public static void addTag(String tag, int luacallback) {
		System.out.println("addTag:" + tag);
		callback = luacallback;
	}

	public static void deleteTag(String tag, int luacallback) {
		System.out.println("deleteTag:" + tag);
		callback = luacallback;
	}

	public static void getTags(int luacallback) {
		callback = luacallback;
	}

	public static void resetTags(int luacallback) {
		System.out.println("resetTags");
		callback = luacallback;
	}

	public static Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// queueEvent runs the Lua call on the GL rendering thread instead of the thread that
			// owns the handler.
			Cocos2dxGLSurfaceView
					.getInstance()
					.queueEvent(
							new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge
											.callLuaFunctionWithString(
													callback, resultString);
									// Each stored handle is called once and then released.
									Cocos2dxLuaJavaBridge
											.releaseLuaFunction(callback);
								}
							});
		}
	};
}

// Stand-in for the cocos2d-x engine's GL surface view: no GL or Lua runs here, so queued events run
// on the UI thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mCocos2dxGLSurfaceView = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mCocos2dxGLSurfaceView;
	}

	public void queueEvent(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

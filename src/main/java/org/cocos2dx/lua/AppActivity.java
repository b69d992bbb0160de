/*
 * Adds nothing to Cocos2dxActivity, whose onCreate shows a Cocos2dxGLSurfaceView as content.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}

package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the game engine's activity: a plain Activity whose GL thread is the calling thread.
 */
public class Cocos2dxActivity extends Activity {
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** Runs the task at once. */
	public void runOnGLThread(Runnable task) {
		task.run();
	}
}

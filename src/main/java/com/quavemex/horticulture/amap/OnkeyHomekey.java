/*
 * Holds a receiver that pauses the shared narration player when the system reports the Home key.
 */
package com.quavemex.horticulture.amap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Home 键监听（注册到 ACTION_CLOSE_SYSTEM_DIALOGS）：按下 Home 键时暂停正在播放的语音导览
 */
public class OnkeyHomekey {
	public BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other reason value, or a player that is not playing, is left alone.
			if ("homekey".equals(intent.getStringExtra("reason"))
					&& (MyMediaPlayer.voiceState.equals("start") || MyMediaPlayer.voiceState.equals("continueStart"))) {
				MyMediaPlayer.getMyMediaPlayerInstance(context).pauseMediaPlayer();
			}
		}
	};
}

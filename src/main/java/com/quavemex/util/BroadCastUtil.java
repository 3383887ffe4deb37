/*
 * Sends an action-only broadcast; the constants are the action strings receivers match on.
 */
package com.quavemex.util;

import android.content.Context;
import android.content.Intent;

/**
 * 调用下面的方法区分发送的广播
 */
public class BroadCastUtil {
   public static final String CLEANALL="clean";
   public static final String CLEANLIMITED="cleanlimited";
   public static final String FINISH="finish";
   public static final String LOGOUT="logout";
		/**
	     * 发送指定action的广播
	     * @param context
	     * @param type
	     */
		public static void send(Context context,String type){
			// No extras or target component are set, so the action alone distinguishes the
			// broadcasts.
			Intent intent=new Intent();
			intent.setAction(type);
			context.sendBroadcast(intent);
		}
}

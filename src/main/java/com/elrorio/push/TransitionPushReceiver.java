/*
 * On any broadcast it receives, opens UnityPlayerActivity as a fresh task and clears every
 * notification this app has posted.
 */
package com.elrorio.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import puzzle.capitals.jigsaw.UnityPlayerActivity;

public class TransitionPushReceiver extends   BroadcastReceiver {
 	@Override
	public void onReceive(Context context, Intent intent) {
 		
 		Intent openIntent = new Intent();
 
 		openIntent.setClass(context, UnityPlayerActivity.class);
 
 		openIntent.setAction(UnityPlayerActivity.class.getName());
 		
 		// NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TASK
 		// discards any existing task of the game first.
 		openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
 					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		 
 		context.startActivity(openIntent);

 		NotificationManager mNotificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
 
 		mNotificationManager.cancelAll(); 

	}
	
}

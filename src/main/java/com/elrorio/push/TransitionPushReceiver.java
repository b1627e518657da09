package com.elrorio.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import puzzle.capitals.jigsaw.UnityPlayerActivity;

public class TransitionPushReceiver extends   BroadcastReceiver {
 	@Override
	public void onReceive(Context context, Intent intent) {
 		
 		Intent intent1 = new Intent();
 
 		intent1.setClass(context, UnityPlayerActivity.class);
 
 		intent1.setAction(UnityPlayerActivity.class.getName());
 		
 		// NEW_TASK is required to start an activity from a receiver context. CLEAR_TASK discards
 		// the existing task first.
 		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
 					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		 
 		context.startActivity(intent1);

 		NotificationManager mNotificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
 
 		// Removes every notification this app has posted, not just the one that was tapped.
 		mNotificationManager.cancelAll(); 

	}
	
}

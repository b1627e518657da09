/*
 * Static entry points that schedule or cancel notifications in DateTimeService. Each starts the
 * service, sets DateTimeService.path to the app cache directory, and only then adds or removes an
 * entry, since the file location depends on that path. Times are milliseconds since the epoch,
 * computed as now plus 1000 times the delay in seconds.
 */
package com.elrorio.push;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PushManager {

	public static void StopPush(int id) {
		UnityPlayer.currentActivity.getApplicationContext().startService(
				new Intent(UnityPlayer.currentActivity.getApplicationContext(),
						DateTimeService.class));
		DateTimeService.path = UnityPlayer.currentActivity
				.getApplicationContext().getCacheDir().getPath();
		DateTimeService.delInfoSet(id);
	}

	/**
	 * One-shot: countLeft 1 and delay 0. An id already scheduled is ignored by addInfoSet, so
	 * StopPush must come first to change it.
	 */
	public static void StartPush(int PushId, long delay_sec, String title,
			String description) {
		UnityPlayer.currentActivity.getApplicationContext().startService(
				new Intent(UnityPlayer.currentActivity.getApplicationContext(),
						DateTimeService.class));
		DateTimeService.path = UnityPlayer.currentActivity
				.getApplicationContext().getCacheDir().getPath();
		DateTimeService.addInfoSet(new PushInfo(new Date().getTime() + 1000
				* delay_sec, PushId, title, description, "push", "ic_launcher", 1, 0));
	}

	/**
	 * countLeft 0 makes the entry repeat every repeat_delay_sec until StopPush removes it.
	 */
	public static void StartRepeatPush(int PushId, long delay_sec,
			long repeat_delay_sec, String title, String description) {
		UnityPlayer.currentActivity.getApplicationContext().startService(
				new Intent(UnityPlayer.currentActivity.getApplicationContext(),
						DateTimeService.class));
		DateTimeService.path = UnityPlayer.currentActivity
				.getApplicationContext().getCacheDir().getPath();
		DateTimeService.addInfoSet(new PushInfo(new Date().getTime() + 1000
				* delay_sec, PushId, title, description, "push", "ic_launcher", 0,
				repeat_delay_sec * 1000));
	}
	public static void StartPushInTime(int PushId, int hours,        String title,
                                       String description) {
        Calendar cal = new GregorianCalendar();
        // Seconds until hours:00:00 today; e.g. at 14:30:15 with hours 9 this is
        // ((9-14)*60-30)*60-15 = -19815, and adding 86400 gives 66585, which lands on 09:00:00 the
        // next day.
        long deltaInSecond = ((hours - cal.get(Calendar.HOUR_OF_DAY))*60 - cal.get(Calendar.MINUTE) )*60 - cal.get(Calendar.SECOND);
        if(deltaInSecond < 0) deltaInSecond+=24*60*60; // add day

        UnityPlayer.currentActivity.getApplicationContext().startService(
                new Intent(UnityPlayer.currentActivity.getApplicationContext(),
                        DateTimeService.class));
        DateTimeService.path = UnityPlayer.currentActivity
                .getApplicationContext().getCacheDir().getPath();
        DateTimeService.addInfoSet(new PushInfo(new Date().getTime() + 1000
                * deltaInSecond, PushId, title, description, "push", "ic_launcher", 1, 0));
    }
}

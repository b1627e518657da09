/*
 * Keeps a schedule of local notifications in static memory, mirrors it to a line-based file under
 * path, and posts entries once their time comes. Each entry sits in a set ordered by
 * PushInfo.compareTo, whose first element is the soonest, and in a map by id used for lookups and
 * duplicate checks; addInfoSet and delInfoSet change both, then rewrite the file. onStartCommand
 * loads the schedule and registers DateTimePushReceiver for clock broadcasts, which posts at most
 * one due entry each time.
 */
package com.elrorio.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class DateTimeService extends Service {
	private static Set<PushInfo> pushInfoSet = null;
	private static Map<Integer, PushInfo> IDintoObj = null;
	/**
	 * Directory of setFile.dat; must be set before any load or write, as onStartCommand and
	 * PushManager do.
	 */
	public static String path = "";
	public static String PNAME = "puzzle.jigsaw.birds";
	public static String PUSH_INTENT = "OPEN_PUSH_" + PNAME;
	private BroadcastReceiver dateTimeReceiver;

	/**
	 * Ignores an id already scheduled, so the earlier entry keeps its time and text; otherwise
	 * adds to both collections and rewrites the file.
	 */
	public static void addInfoSet(PushInfo info) {
		if (pushInfoSet == null) {
			loadSetFromFile();
		}
		if (!IDintoObj.containsKey(info.id)) {
			IDintoObj.put(info.id, info);
			pushInfoSet.add(info);
			writeSetInFile(0);
		}
	}

	public static void delInfoSet(int id) {

		if (pushInfoSet == null) {
			loadSetFromFile();
		}
		if (IDintoObj.containsKey(id)) {
			pushInfoSet.remove(IDintoObj.get(id));
			IDintoObj.remove(id);
			writeSetInFile(0);
		}
	}

	/**
	 * Rewrites the whole file: a count line, then eight lines per entry in the order
	 * loadSetFromFile reads them; on an exception it retries up to deep more times.
	 */
	private static void writeSetInFile(int deep) {
		String FILE_NAME = path + "/setFile.dat";
		BufferedWriter writer = null;
		try {
			File f = new File(FILE_NAME);
			f.deleteOnExit();
			writer = new BufferedWriter(new FileWriter(FILE_NAME));
			StringBuilder strToWrite = new StringBuilder();
			strToWrite.append(pushInfoSet.size() + "\n");
			for (PushInfo temp : pushInfoSet) {

				strToWrite.append(temp.time + "\n");
				strToWrite.append(temp.title + "\n");
				strToWrite.append(temp.description + "\n");
				strToWrite.append(temp.icon + "\n");
				strToWrite.append(temp.iconBig + "\n");
				strToWrite.append(temp.id + "\n");
				strToWrite.append(temp.delay + "\n");
				strToWrite.append(temp.countLeft + "\n");
			}
			writer.write(strToWrite.toString());

		} catch (Exception e) {
			if (deep > 0) {
				writeSetInFile(deep - 1);
			}
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Replaces both collections with empty ones first, so a missing file leaves an empty schedule;
	 * a malformed or short file throws mid-loop, which is caught, keeping the entries read so far.
	 */
	public static void loadSetFromFile() {
		IDintoObj = new TreeMap<Integer, PushInfo>();
		String FILE_NAME = path + "/setFile.dat";
		File fi = new File(FILE_NAME);
		pushInfoSet = new TreeSet<PushInfo>();
		if (!fi.exists()) {
			return;
		}

		// Open the file
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(FILE_NAME));

			// Read strings in the file
			int count = Integer.parseInt(reader.readLine());
			for (int i = 0; i < count; i++) {
				PushInfo temp = new PushInfo();
				temp.time = Long.parseLong(reader.readLine());
				temp.title = reader.readLine();
				temp.description = reader.readLine();
				temp.icon = reader.readLine();
				temp.iconBig = reader.readLine();
				temp.id = Integer.parseInt(reader.readLine());
				temp.delay = Long.parseLong(reader.readLine());
				temp.countLeft = Integer.parseInt(reader.readLine());
				IDintoObj.put(temp.id, temp);
				pushInfoSet.add(temp);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		path = getCacheDir().getPath();
		if (pushInfoSet == null) {
			loadSetFromFile();
		}
		// The null check registers only once per instance; ACTION_TIME_TICK arrives each minute,
		// so a due entry is posted within about a minute of its time.
		if (dateTimeReceiver == null) {
			dateTimeReceiver = new DateTimePushReceiver();
			registerReceiver(dateTimeReceiver, new IntentFilter(
					Intent.ACTION_TIME_TICK));
			registerReceiver(dateTimeReceiver, new IntentFilter(
					Intent.ACTION_DATE_CHANGED));
			registerReceiver(dateTimeReceiver, new IntentFilter(
					Intent.ACTION_TIME_CHANGED));
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (dateTimeReceiver != null)
			unregisterReceiver(dateTimeReceiver);
		super.onDestroy();
	}

	public static class DateTimePushReceiver extends BroadcastReceiver {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onReceive(Context context, Intent intent) {
			if (pushInfoSet == null || pushInfoSet.size() == 0) {
				loadSetFromFile();
			}
			if (pushInfoSet != null && pushInfoSet.size() > 0) {
				// Only the soonest entry is checked, so at most one notification is posted per
				// broadcast; if two are due, the second waits for the next one.
				PushInfo pushInfo = pushInfoSet.iterator().next();
				Date date = new Date();
				if (date.getTime() < pushInfo.time) {
					return;
				}
				try {

					// Icon fields are drawable names resolved at post time; getIdentifier returns
					// 0 when no drawable has that name.
					int idIcon = context.getResources().getIdentifier(pushInfo.icon, "drawable", context.getPackageName());
					int idIconBig = context.getResources().getIdentifier(pushInfo.iconBig, "drawable", context.getPackageName());
					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The entry id doubles as the notification id, so a repeated entry replaces
					// its earlier notification instead of stacking.
					mNotificationManager.cancel(pushInfo.id);
					Intent notificationIntent = new Intent(context,
							UnityPlayerNativeActivity.class);
					TaskStackBuilder stackBuilder = TaskStackBuilder
							.create(context);
					stackBuilder.addNextIntent(notificationIntent);


					Intent mIntent = new Intent("android.intent."
							+ PUSH_INTENT);
					mIntent.putExtra("id_push", pushInfo.id);
					PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, mIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					Notification.Builder mBuilder;
					mBuilder = new Notification.Builder(
							context).setSmallIcon(idIcon)
							.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), idIconBig))
							.setContentTitle(pushInfo.title)
							.setContentText(pushInfo.description);
					mBuilder.setContentIntent(pIntent);

					mNotificationManager.notify(pushInfo.id, mBuilder.build());
					// Counts posts per entry under key id_<id>, e.g. the third post of id 7 stores
					// id_7 = 3.
					SharedPreferences preferences = context.getSharedPreferences("pending_event", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("id_" + pushInfo.id, context.getSharedPreferences("pending_event", MODE_PRIVATE).getInt("id_" + pushInfo.id, 0) + 1).commit();

				} catch (Throwable e) {
					e.printStackTrace();
				}
				// Runs even when posting failed. The entry is removed before its time changes
				// because the set orders by time; changing it in place would leave the set unable
				// to find or reorder it.
				pushInfoSet.remove(pushInfo);
				DateTimeService.IDintoObj.remove(pushInfo.id);
				// countLeft 1 means this was the last post and the entry is dropped; 0 repeats
				// without end and is never decremented; any other value counts down, e.g. 3 posts
				// at t, t+delay and t+2·delay.
				if (pushInfo.countLeft != 1) {
					pushInfo.time += pushInfo.delay;
					if (pushInfo.countLeft != 0) {
						pushInfo.countLeft--;
					}
					DateTimeService.addInfoSet(pushInfo);
				} else {
					DateTimeService.writeSetInFile(0);
				}

			}

		}
	}
}

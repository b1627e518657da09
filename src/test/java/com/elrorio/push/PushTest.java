/*
 * Checks local push scheduling through PushManager and DateTimeService. Each PushManager call adds
 * an entry to the service's schedule, which is saved to setFile.dat under DateTimeService.path.
 * Once the service has run and a tick broadcast is delivered, due entries become notifications and
 * their show counts are stored in the pending_event preferences.
 */
package com.elrorio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import puzzle.capitals.jigsaw.R;
import puzzle.capitals.jigsaw.UnityPlayerActivity;

/** Local pushes, with the test playing the system: it runs the service and sends the minute's tick. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void startApp() {
        Robolectric.setupActivity(UnityPlayerActivity.class);
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A new process: the schedule is what the app's own cache folder holds.
        DateTimeService.path = app.getCacheDir().getPath();
        DateTimeService.loadSetFromFile();
    }

    private static void runService(Intent intent) {
        // Starts the service with flags 0 and start id 1. A null intent is passed when no test
        // needs a particular one.
        Robolectric.buildService(DateTimeService.class, intent).create().startCommand(0, 1);
    }

    private void tick() {
        // The tick is delivered as a broadcast, so the main looper must idle before the receiver
        // has handled it.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * How many times the push with this id has been shown, stored under id_ plus the id. Returns 0
     * if it was never shown.
     */
    private int shown(int id) {
        return app.getSharedPreferences("pending_event", Context.MODE_PRIVATE).getInt("id_" + id, 0);
    }

    private static List<String> schedule() throws Exception {
        return Files.readAllLines(Paths.get(DateTimeService.path, "setFile.dat"));
    }

    @Test
    public void oneShotPushIsShownWhenDueAndCounted() throws Exception {
        PushManager.StartPush(7, 0, "Daily puzzle", "A new capital awaits");
        // This push is due in an hour, so the tick must not show it.
        PushManager.StartPush(8, 3600, "Later", "Not yet");
        runService(null);
        tick();

        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(7);
        assertEquals("Daily puzzle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new capital awaits", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.push, notification.getSmallIcon().getResId());
        assertEquals(1, shown(7));
        List<String> schedule = schedule();
        // After push 7 is shown, only push 8 remains: the count is 1 and its id is on the first
        // entry's id line.
        assertEquals("1", schedule.get(0));
        assertEquals("8", schedule.get(6));
    }

    @Test
    public void repeatingPushShowsAgainUntilStopped() {
        // Due on each tick until it is stopped.
        PushManager.StartRepeatPush(3, 0, 0, "Come back", "Puzzles miss you");
        runService(null);
        tick();
        tick();
        assertEquals(2, shown(3));
        // Once stopped, the third tick leaves the count at 2.
        PushManager.StopPush(3);
        tick();
        assertEquals(2, shown(3));
    }

    @Test
    public void pushesDueAtTheSameTimeAllShow() {
        // Both entries share one due time a second in the past. After two ticks each must have
        // been shown exactly once.
        long due = System.currentTimeMillis() - 1000;
        DateTimeService.addInfoSet(new PushInfo(due, 1, "One", "first", "push", "ic_launcher", 1, 0));
        DateTimeService.addInfoSet(new PushInfo(due, 2, "Two", "second", "push", "ic_launcher", 1, 0));
        runService(null);
        tick();
        tick();
        assertEquals(1, shown(1));
        assertEquals(1, shown(2));
    }

    @Test
    public void pushInTimeIsScheduledAtThatHourTodayOrTomorrow() throws Exception {
        int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int[] hours = {(hourNow + 1) % 24, hourNow};
        for (int i = 0; i < hours.length; i++) {
            PushManager.StartPushInTime(20 + i, hours[i], "Evening puzzle", "Time to play");
            long time = Long.parseLong(schedule().get(1 + 8 * i));
            long ahead = time - System.currentTimeMillis();
            assertTrue(ahead > 0 && ahead <= 24 * 3600 * 1000L);
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(time);
            assertEquals(hours[i], due.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, due.get(Calendar.MINUTE));
        }
    }

    @Test
    public void scheduleFileSurvivesARestartAndBoot() throws Exception {
        PushManager.StartPush(9, 0, "Saved", "Kept across boots");
        List<String> schedule = schedule();
        assertEquals("1", schedule.get(0));
        assertEquals("Saved", schedule.get(2));
        assertEquals("9", schedule.get(6));

        // The process restarts: nothing is known but the file, and no PushManager call runs.
        DateTimeService.path = "";
        DateTimeService.loadSetFromFile();
        // The boot broadcast is expected to start the service. The test then runs it with that
        // same intent and ticks.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DateTimeService.class.getName(), started.getComponent().getClassName());
        runService(started);
        tick();
        assertEquals(1, shown(9));
    }

    @Test
    public void tappingTheNotificationOpensTheGameAndClearsNotifications() throws Exception {
        PushManager.StartPush(4, 0, "Tap me", "Opens the game");
        runService(null);
        tick();
        // Drops earlier activity starts so that the next one read comes from the tap.
        shadowOf(app).clearNextStartedActivities();

        notifications.getNotification(4).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        // The tap opens the game in a new task that clears the old one, and every notification is
        // cancelled.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
        assertEquals(0, notifications.size());
    }
}

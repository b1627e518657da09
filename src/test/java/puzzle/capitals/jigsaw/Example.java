package puzzle.capitals.jigsaw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elrorio.advertise.AdvertiseProxy;
import com.elrorio.push.DateTimeService;
import com.elrorio.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: plays the game scripts' part on the started app. Not part of the test run;
 * run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);

        AdvertiseProxy.Initialize();
        AdvertiseProxy.PreloadVideoAdvertising();
        shadowOf(Looper.getMainLooper()).idle();
        AdvertiseProxy.ShowVideoAdvertising();
        shadowOf(Looper.getMainLooper()).idle();

        PushManager.StartPush(1, 0, "Daily puzzle", "A new capital awaits");
        // The system's part: it runs the service, then sends the minute's tick.
        Robolectric.buildService(DateTimeService.class).create().startCommand(0, 1);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " - " + n.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}

/*
 * Application subclass that, when the process starts, stores the package's version name in a
 * static field and attaches CrashReportHandler to itself. Static helpers return that stored
 * version and the app's label.
 */
package puzzle.capitals.jigsaw;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.elrorio.utils.CrashReportHandler;

public class MyApplication extends Application {

    /**
     * Stays empty until onCreate runs, and stays empty if the package lookup throws.
     */
    private static String version = "";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {}
        CrashReportHandler.attach(this);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersion() {
        return version;
    }
}

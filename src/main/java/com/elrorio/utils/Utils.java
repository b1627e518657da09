/*
 * Static helpers called from Unity, each working through UnityPlayer.currentActivity. They check
 * for and launch installed packages, show toasts, record an install event, read a launch count,
 * share and save images, report the app's identity, and count asset files. The class holds no
 * state of its own; every method expects the current Unity activity to be set when it runs.
 */
package com.elrorio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Returns true only when the package manager finds the name; a null or empty name returns
     * false without a lookup.
     */
    public static boolean IsPackageExists(String name){
        boolean retval = false;
        if (!TextUtils.isEmpty(name)) {
            PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
            try {
                packageManager.getPackageInfo(name, PackageManager.GET_META_DATA);
                retval = true;
            } catch (PackageManager.NameNotFoundException ignored) {}
        }
        return retval;
    }

    public static void LaunchApplication(String packageName){

        // Returns null for packages that are not installed or have no launcher activity, in which
        // case nothing is started.
        Intent launchIntent = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null){
            UnityPlayer.currentActivity.startActivity(launchIntent);
        }
    }

    public static void ToastCall(final String text){
        Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT).show();
    }

    public static void ListenInstall(String packageName) {
        Map<String, String> params = new HashMap<>();
        params.put("incentive", "true");
        params.put("package", packageName);
        params.put("network", "cross_promo");
        params.put("reg1", "hardcode");
        ModernTracker.prepareInstallEvent(UnityPlayer.currentActivity, params);
        // Stores -1 under PAYOUT in the private preferences file, replacing any earlier value;
        // apply writes in the background.
        UnityPlayer.currentActivity.getSharedPreferences("SP_APP_INSTALLS", Context.MODE_PRIVATE).edit().putInt("PAYOUT", -1).apply();
    }

    public static int GetLaunchCount(){
        // Delegates to the ad SDK's run counter for the current activity.
        return SDKManager.getCountRunning(UnityPlayer.currentActivity);
    }

    /**
     * Share image with a subject and text through the system chooser
     *
     * @param pathToImage - full path to the image file
     */
    public static void Share(String title,String message,String pathToImage) {
        try {
            Intent i;
            // Image share
            List<Intent> targetedShareIntents = new ArrayList<>();
            // Only this one intent is built, and it is removed as the chooser's main target below,
            // so EXTRA_INITIAL_INTENTS receives an empty array.
            i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("image/jpeg");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT,title);
            i.putExtra(android.content.Intent.EXTRA_TEXT,message);
            // Uri.fromFile gives a file URI for the path exactly as passed in.
            i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(pathToImage)));
            targetedShareIntents.add(i);
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            UnityPlayer.currentActivity.startActivity(chooserIntent);
        } catch (Exception e) {
             e.printStackTrace();
        }

    }

    public static void SaveImage(byte[] image, String albumName, String imageName){

        File mainPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File dirPath = new File(mainPath, albumName);

        // The result is ignored; if the folder cannot be made, opening the file fails and the
        // catch below handles it.
        dirPath.mkdirs();

        File localPath = new File(dirPath,imageName);

        try{
            // An existing file with the same name is truncated and overwritten.
            FileOutputStream out = new FileOutputStream(localPath);
            try {
                out.write(image);
            } finally {
                // Closes the stream even when the write throws; that exception still reaches the
                // catch below.
                out.close();
            }

            // The joined path names the same file as localPath; the listener does nothing with the
            // scan result.
            MediaScannerConnection.scanFile(UnityPlayer.currentActivity,
                    new String[] { mainPath + "/" + albumName + "/" + imageName }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static String GetApplicationIdentifer(){
        return UnityPlayer.currentActivity.getPackageName();
    }

    public static String GetApplicationName(){
        // The resource id comes from the imported R class and is resolved against the current
        // activity's resources.
        return UnityPlayer.currentActivity.getString(R.string.app_name);
    }

    public static int GetAssetsFilesCount(String path){
        int length= 0;
        try {
            // list returns the names directly under path; any exception leaves 0, so 0 means
            // either an empty folder or a failed lookup.
            length = UnityPlayer.currentActivity.getAssets().list(path).length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }
}

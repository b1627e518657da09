/*
 * Sends crash reports as URL-encoded form posts on a background thread. Reports come either from
 * an uncaught Java exception or from a Unity-side call that passes a message and a stack trace.
 * attach installs an instance as the process-wide default handler and keeps the earlier default
 * handler, so uncaughtException can chain to it after the upload thread ends. Both paths meet in
 * the private sendCrash, which gathers app and device fields, posts them, and returns the started
 * thread so a caller can wait on it.
 */
package com.elrorio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elrorio.UnityReflection;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import puzzle.capitals.jigsaw.MyApplication;

/**
 * attach makes this the default handler for every thread in the process; each crash is handed on
 * to the default handler set before it once the report is sent.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Used for the app name, package name and telephony lookups; for Java crashes this is the
     * context given to attach.
     */
    private Context context;
    /**
     * Earlier default handler captured by attach; stays null if none was set or if the object was
     * built with the constructor alone.
     */
    private Thread.UncaughtExceptionHandler previous;

    public CrashReportHandler(Context context) {
        this.context = context;
    }

    public static void attach(Context context) {
        CrashReportHandler handler = new CrashReportHandler(context);
        // Must be read before setDefaultUncaughtExceptionHandler below, otherwise this handler
        // would record itself and chain to itself.
        handler.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @UnityReflection
    public static void sendCrash(String message, String stacktrace){
        // Uses the current Unity activity as the context; the returned thread is not joined, so
        // this call returns while the upload still runs.
        sendCrash(message,stacktrace, UnityPlayer.currentActivity);
    }

    /**
     * Starts and returns the upload thread; any exception inside it, network errors included, is
     * logged and dropped instead of reaching the caller.
     */
    private static Thread sendCrash(final String message, final String stacktrace, final Context context){
        Log.d("CrashReportHandler",String.valueOf(message));

        Thread sender = new Thread(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                try {
                    String app = MyApplication.getAppName(context);
                    String platform = "android";
                    String os = Integer.toString(Build.VERSION.SDK_INT);
                    String app_version = MyApplication.getVersion();
                    String package_name = context.getPackageName();
                    // This value is sent if the telephony lookup below throws.
                    String device_id = "BLOCKED";
                    try {
                        device_id = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    } catch (Throwable ignored){}

                    String device_model = Build.MODEL;
                    String device_manufacture = Build.MANUFACTURER;

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("http://sdk01.crashreports.example:8888/app/stacktrace");

                    // Ten fields are added below, matching the initial capacity; their order is
                    // the order in the encoded body.
                    List<NameValuePair> nameValuePairs = new ArrayList<>(10);
                    nameValuePairs.add(new BasicNameValuePair("platform", platform));
                    nameValuePairs.add(new BasicNameValuePair("os", os));
                    nameValuePairs.add(new BasicNameValuePair("app", app));
                    nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
                    nameValuePairs.add(new BasicNameValuePair("package", package_name));
                    nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
                    nameValuePairs.add(new BasicNameValuePair("device_manufacture", device_manufacture));
                    nameValuePairs.add(new BasicNameValuePair("device_model", device_model));
                    nameValuePairs.add(new BasicNameValuePair("message", message));
                    nameValuePairs.add(new BasicNameValuePair("stacktrace", stacktrace));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs , "UTF-8"));

                    httpclient.execute(httppost);

                } catch (Exception e) {
                    Log.d("CrashReportHandler","FF",e);
                }
            }
        });
        sender.start();
        return sender;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // getMessage may be null, which the log call prints as "null"; Arrays.toString gives
        // frames as "[frame1, frame2]" and leaves out any cause chain.
        Thread sender = sendCrash(ex.getMessage(), Arrays.toString(ex.getStackTrace()), context);
        // The previous handler may end the process, so the report is sent first.
        try {
            // Blocks the crashing thread with no timeout until the upload ends; if interrupted, it
            // chains to the previous handler at once.
            sender.join();
        } catch (InterruptedException ignored) {}
        if (previous != null)
            previous.uncaughtException(thread, ex);
    }

}

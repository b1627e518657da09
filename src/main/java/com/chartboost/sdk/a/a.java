package com.chartboost.sdk.a;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Libraries.g;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.e;

/**
 * Holds a location, image, title and listener. The static methods check e.q() and the location
 * before handing work to a b.a() result kept in manager.
 */
public final class a{

    /**
     * Filled on the first non-empty location, then reused by c, d and e.
     */
    private static b manager = null;

    private  String location;
    private Bitmap image;
    private String title;
    private g.a listener;
    private static final String TAG = a.class.getSimpleName();

    a(){ }

    public void a(){
        b.a().a(this);
    }

    public void b(){
        b.a().b(this);
    }

    public String c(){
        return location;
    }

    /**
     * Setters are protected, so outside the package the fields can only be read.
     */
    protected void a(String location){
        this.location = location;
    }

    public Bitmap d(){
        return image;
    }

    protected void a(Bitmap image){
        this.image = image;
    }

    public String e(){
        return title;
    }

    protected void b(String title){
        this.title = title;
    }

    protected g.a f(){
        return listener;
    }

    protected void a(g.a listener){
        this.listener = listener;
    }


    /**
     * Hands the location to the shared manager; an empty location is reported as INVALID_LOCATION
     */
    public static void c(String location){
        // When e.q() is false the call does nothing, and no error callback is sent.
        if(e.q()){
            if (TextUtils.isEmpty(location))
            {
                CBLogging.b(TAG, "Inplay location cannot be empty");

                // The error callback is optional, so a null e.g() just skips the INVALID_LOCATION
                // report.
                if (e.g() != null)
                {
                    e.g().d(location, CBError.CBImpressionError.INVALID_LOCATION);
                }
            }
            else
            {
                // Fetched once, then reused for later locations.
                if (manager == null)
                    manager = b.a();

                manager.a(location);
            }
        }
    }

    /**
     * Asks the shared manager about the location; false when e.q() fails or the location is empty
     */
    public static boolean d(String location){
        // Stays false for an empty location even after the error is reported.
        boolean isAvailable = false;

        if (e.q()) {
            if (TextUtils.isEmpty(location)){
                CBLogging.b(TAG, "Inplay location cannot be empty");

                if (e.g() != null)
                {
                    e.g().d(location, CBError.CBImpressionError.INVALID_LOCATION);
                }
            }else{
                if (manager == null)
                    manager = b.a();

                isAvailable = manager.b(location);
            }
        }

        return isAvailable;
    }

    /**
     * Gets the object for the location from the shared manager; null when e.q() fails or the location is empty
     */
    public static a e(String location) {
        a inplayAd = null;

        if (e.q()){
            if (TextUtils.isEmpty(location)){
                CBLogging.b(TAG, "Inplay location cannot be empty");

                if (e.g() != null)
                    e.g().d(location, CBError.CBImpressionError.INVALID_LOCATION);
            }else{
                if (manager == null)
                    manager = b.a();

                inplayAd = manager.c(location);
            }
        }

        return inplayAd;
    }
}

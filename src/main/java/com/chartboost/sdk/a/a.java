package com.chartboost.sdk.a;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Libraries.g;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.e;

/**
 * Holds a location, image, title and listener. The static methods check e.q() and the location
 * before handing work to a b.a() result kept in f.
 */
public final class a{

    /**
     * Filled on the first non-empty location, then reused by c, d and e.
     */
    private static b f = null;

    private  String b_3;
    private Bitmap c;
    private String d;
    private g.a e_2;
    private static final String a = a.class.getSimpleName();

    a(){ }

    public void a(){
        b.a().a(this);
    }

    public void b(){
        b.a().b(this);
    }

    public String c(){
        return b_3;
    }

    /**
     * Setters are protected, so outside the package the fields can only be read.
     */
    protected void a(String location){
        this.b_3 = location;
    }

    public Bitmap d(){
        return c;
    }

    protected void a(Bitmap image){
        this.c = image;
    }

    public String e(){
        return d;
    }

    protected void b(String title){
        this.d = title;
    }

    protected g.a f(){
        return e_2;
    }

    protected void a(g.a listener){
        this.e_2 = listener;
    }


    /**
     * Hands the location to the shared manager; an empty location is reported as INVALID_LOCATION
     */
    public static void c(String location){
        // When e.q() is false the call does nothing, and no error callback is sent.
        if(e.q()){
            if (TextUtils.isEmpty(location))
            {
                CBLogging.b(a, "Inplay location cannot be empty");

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
                if (f == null)
                    f = b.a();

                f.a(location);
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
                CBLogging.b(a, "Inplay location cannot be empty");

                if (e.g() != null)
                {
                    e.g().d(location, CBError.CBImpressionError.INVALID_LOCATION);
                }
            }else{
                if (f == null)
                    f = b.a();

                isAvailable = f.b(location);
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
                CBLogging.b(a, "Inplay location cannot be empty");

                if (e.g() != null)
                    e.g().d(location, CBError.CBImpressionError.INVALID_LOCATION);
            }else{
                if (f == null)
                    f = b.a();

                inplayAd = f.c(location);
            }
        }

        return inplayAd;
    }
}

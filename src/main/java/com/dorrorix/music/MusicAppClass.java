/*
 * Application subclass that turns on MultiDex, keeps a static application context and one shared
 * Picasso instance, and starts Flurry analytics when the process starts.
 */
package com.dorrorix.music;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

public class MusicAppClass extends MultiDexApplication
{
    //function library context, non activity context like services, broadcast reciever
    public static Context appContext;
    public static Picasso picassoInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before any class from a secondary dex
        // is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so appContext is null until the application object has been created.
        MusicAppClass.appContext= this;

        InitPicasso();

        InitFlurry();

    }

    private void InitFlurry()
    {// configure Flurry
        // Flurry keeps the same session if the app returns to the foreground within 10000 ms, and
        // it also reports uncaught exceptions.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000) // milliseconds
                .withLogLevel(Log.VERBOSE)
                .build(this, "YOUR_FLURRY_API_KEY");
    }
    public static Picasso getPicassoInstance()
    {
        return picassoInstance;
    }

    private void InitPicasso()
    {
        // The instance is created only once per process, and getPicassoInstance returns null if it
        // is called before onCreate.
        if (picassoInstance==null)
            picassoInstance= new Picasso.Builder(this)
                    .build();
    }


}

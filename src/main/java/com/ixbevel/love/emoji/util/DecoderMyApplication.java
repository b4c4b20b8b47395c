/*
 * Sets up app-wide services when the process starts. It caches the default shared preferences and
 * the application context in static fields, configures the Universal Image Loader singleton, and
 * starts Flurry analytics using a key from string resources. The static preferences field stays
 * null until onCreate runs.
 */
package com.ixbevel.love.emoji.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixbevel.love.emoji.R;
import com.flurry.android.FlurryAgent;

public class DecoderMyApplication extends Application {

    static SharedPreferences sharedPreferences;
    private static Context appContext;

    @Override
    public void onCreate() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        appContext = getApplicationContext();
        super.onCreate();
        initImageLoader(getApplicationContext());
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, getResources().getString(R.string.flurry_api_key));
    }

    // Build the global configuration and initialize the image loader with it
    public static void initImageLoader(Context context) {
        // Sizes are in bytes: 41943040 is 40 MiB (40×1024×1024) of memory cache and 104857600 is
        // 100 MiB on disk, with ten threads loading images in parallel.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(41943040)
                .diskCacheSize(104857600)
                .threadPoolSize(10)
                .build();
        // Calling this from onCreate configures the singleton at startup, before images are
        // displayed.
        ImageLoader.getInstance().init(config);


    }


    /**
     * Only delegates to the framework, so default URI permission checking is unchanged.
     */
    @Override
    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
        super.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

}

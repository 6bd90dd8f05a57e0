/*
 * Sets up process-wide services when the application starts: multidex loading, AppCompat vector
 * support, the local database, OneSignal push handling and the Universal Image Loader singleton.
 * attachBaseContext runs before onCreate, so extra dex files are loaded before onCreate touches
 * library classes; onCreate then creates a cache subdirectory and points the image loader's disk
 * cache at it.
 */
package com.nortazo;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.nortazo.db.AppDatabase;
import com.nortazo.db.DbInitializer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OneSignal;

import java.io.File;

public class MyApplication extends Application {


    private static final String logTag = MyApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base)  {
        super.attachBaseContext(base);
        // Installing right after the base context is attached loads secondary dex files before any
        // application code references classes stored in them.
        MultiDex.install(this);
    }



    static {
        // The static initializer runs once at class load, ahead of any activity, so vector
        // drawables referenced from resources can be inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag,"onCreate: ");
        AppDatabase.initialize(new DbInitializer(this));
        // Pushes arriving while the app is in the foreground show as system notifications; taps go
        // to NotificationHandler, and the device unsubscribes when the user turns notifications
        // off.
        OneSignal.Builder builder = OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.setNotificationOpenedHandler(new NotificationHandler(this));
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();

        //Create app directory
        File appDirectory = new File(getApplicationContext().getCacheDir(), "NortaZo");
        if(!appDirectory.exists()){
            appDirectory.mkdir();
        }

        //global singleton options for image loader
        DisplayImageOptions opts = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();

        //global configuration options for image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(opts)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(appDirectory))
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .diskCacheFileCount(500)
                .build();

        //Initialize imageloader singleton with above configuration
        ImageLoader.getInstance().init(config);
      }

}

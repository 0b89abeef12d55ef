package com.garvavia.str.app;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest. It keeps its context for code that has none of its own,
 * such as PrefManager.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

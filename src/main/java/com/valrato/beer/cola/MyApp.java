/*
 * Application class that runs two initializers at process start and holds the ad visit counter
 * shared by each DrinkSelectActivity instance.
 */
package com.valrato.beer.cola;

import android.app.Application;

import unnamed.AppInitializer;
import unnamed.ContextInitializer;

public class MyApp extends Application {

    public static int adCounter = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        ContextInitializer.initialize(getApplicationContext());
        AppInitializer.initialize(this);
    }
}

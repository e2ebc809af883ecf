/*
 * Holds process-wide state: a static application context set in onCreate, an int index with getter
 * and setter, and a list of registered activities that finishAll finishes and then empties.
 */
package com.ralnovel.smartcontrol;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    public List<Activity> activities = new ArrayList<>();
    public static Context appContext;

    public int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // appContext stays null until this runs, so static readers such as
        // UpdateBeen.getAppVersionCode depend on it.
        appContext = getApplicationContext();


    }
    public void addActivity(Activity activity){
        activities.add(activity);
    }
    public void finishAll(){
        if (activities!=null){
            for (Activity activity:activities){
                activity.finish();
            }
            activities.clear();
        }
    }

}

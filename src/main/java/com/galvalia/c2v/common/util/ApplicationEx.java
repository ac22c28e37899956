package com.galvalia.c2v.common.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object named in the manifest. It keeps every activity that registers itself
 * (BaseActivity and FristActivity do so in onCreate), so the whole app can be closed at once.
 */
public class ApplicationEx extends Application {

    private static ApplicationEx instance;

    /**
     * Activities are never removed when they are destroyed, only when the list is cleared.
     * Finishing an activity that has already finished does nothing.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Set by onCreate, so it is null before the system has created the application.
     */
    public static ApplicationEx getInstance() {
        return instance;
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 退出应用. Finishes every activity held, which closes the app ("back twice").
     */
    public void exit() {
        clearActivity();
    }

    /**
     * Finishes every activity held and empties the list. An activity started just before this
     * call has not run onCreate yet, so it is not in the list and survives.
     */
    public void clearActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}

/*
 * Process-wide registry of open activities. getAppManager lazily creates the one shared instance
 * under a class lock, screens add and remove themselves, and finishAllActivity closes every one
 * still listed.
 */
package com.minefen.landlord.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存已启动的activity，退出登录时可全部关闭。
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Clearing afterwards leaves no finished screen in the list, even if its onDestroy has not run
     * yet.
     */
    public void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}

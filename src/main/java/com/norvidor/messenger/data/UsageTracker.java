/*
 * Counts launches per package in the "click_app" preferences and builds a list of only the apps
 * launched at least once, most-launched first. sortApps keeps the given list and returns a new
 * sorted list. refresh rebuilds that same returned list in place, so anyone holding it sees the
 * new counts.
 */
package com.norvidor.messenger.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvidor.messenger.model.AppInfo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UsageTracker {

    private List<AppInfo> sortedApps;
    private List<AppInfo> allApps;

    public static void recordClick(Context context, String pkgName) {
        final SharedPreferences sp = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        // This reads and then writes the count, and apply writes the new value asynchronously; a
        // package never seen before starts at 0 and becomes 1.
        sp.edit().putLong(pkgName, getClickCount(context, pkgName) + 1).apply();
    }

    private static long getClickCount(Context context, String pkgName) {
        final SharedPreferences sp = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        return sp.getLong(pkgName, 0);
    }

    private void updateSortedList(Context context) {
        sortedApps.clear();
        for (AppInfo appInfo : allApps) {
            final long count = getClickCount(context, appInfo.getPackageName());
            // Apps with a count of zero are left out. The count is also copied into the shared
            // AppInfo, because AppInfo's ordering reads it from there.
            if (count != 0) {
                appInfo.setClickCount(count);
                sortedApps.add(appInfo);
            }
        }
        Collections.sort(sortedApps);
    }

    public List<AppInfo> sortApps(Context context, List<AppInfo> apps) {
        this.allApps = apps;
        sortedApps = new LinkedList<>();
        updateSortedList(context);
        return sortedApps;
    }

    public void refresh(Context context) {
        // This does nothing until sortApps has been called.
        if (allApps != null)
            updateSortedList(context);
    }

}

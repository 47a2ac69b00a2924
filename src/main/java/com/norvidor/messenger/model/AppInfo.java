/*
 * Holds an app's package name, label, icon and launch count, filled from the package manager by
 * fromPackage. Its natural ordering puts higher click counts first, which UsageTracker relies on
 * when sorting. Only label and clickCount cross a Parcel, so an unparceled copy has a null package
 * name and a null icon.
 */
package com.norvidor.messenger.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class of an application.
 */
public final class AppInfo implements Parcelable, Comparable {

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
    private String packageName;
    private String label;
    private long clickCount;
    private Drawable icon;

    public AppInfo() {

    }

    /**
     * Reads label and clickCount in the same order that writeToParcel writes them. The two methods
     * must change together.
     */
    protected AppInfo(Parcel in) {
        label = in.readString();
        clickCount = in.readLong();
    }

    /**
     * Fetch data from a given package
     *
     * @param context     app context
     * @param pkgName     target package
     * @return            the filled AppInfo object
     */
    public static AppInfo fromPackage(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        final AppInfo appInfo = new AppInfo();
        // On NameNotFoundException the object is still returned, with a null label, icon and
        // package name and a count of 0.
        try {
            final PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(pkgName, 0);
            appInfo.label = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
            appInfo.icon = packageInfo.applicationInfo.loadIcon(pm);
            // A fresh object always starts at zero; counts are set later from UsageTracker's
            // preferences.
            appInfo.clickCount = 0;
            appInfo.packageName = pkgName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Sort by usage
     *
     * @param appInfo   another object
     * @return          compare value
     */
    public int compareClickCount(AppInfo appInfo)
    {
        // This gives descending order. If this app has 5 clicks and the other has 3, the result is
        // -1, so this app sorts first. Equal counts give 0, and Collections.sort then keeps their
        // existing relative order.
        return this.clickCount < appInfo.clickCount ? 1 : this.clickCount == appInfo.clickCount ? 0 : -1;

    }

    public String getPackageName() {
        return packageName;
    }

    public void setClickCount(long clickCount) {
        this.clickCount = clickCount;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing with anything other than an AppInfo throws
        // ClassCastException.
        return this.compareClickCount((AppInfo) o);
    }

    public long getClickCount() {
        return clickCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeLong(clickCount);
    }
}

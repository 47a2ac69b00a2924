package com.norvidor.messenger.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvidor.messenger.data.AppLoader;
import com.norvidor.messenger.data.AppScanner;
import com.norvidor.messenger.data.UsageTracker;
import com.norvidor.messenger.model.AppInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Scans for installed messengers and hands its app lists to MainActivity. The lists stay the same
 * objects: a scan that ends after the pages were built on them fills them in place and redraws
 * the pages.
 */
public class PrimaryAppService extends Service implements AppLoader.LoadCallback {

    private final List<AppInfo> loadedApps = new ArrayList<>();
    private final UsageTracker usageTracker = new UsageTracker();
    // The tracker keeps loadedApps by reference; while it is empty no preference is read.
    private final List<AppInfo> cachedApps = usageTracker.sortApps(this, loadedApps);
    private View[] pages = new View[0];

    @Override
    public void onCreate() {
        super.onCreate();
        new AppScanner().loadInstalledMessengers(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onAppsLoaded(LinkedList<AppInfo> appInfos) {
        loadedApps.addAll(appInfos);
        usageTracker.refresh(this);
        for (View page : pages)
            ((RecyclerView) page).getAdapter().notifyDataSetChanged();
    }

    /**
     * @return the installed messengers in AppScanner's order
     */
    public List<AppInfo> getLoadedApps() {
        return loadedApps;
    }

    /**
     * @return the apps clicked at least once, most clicked first, with the stored counts
     */
    public List<AppInfo> getCachedApps() {
        usageTracker.refresh(this);
        return cachedApps;
    }

    public void setPages(View[] pages) {
        this.pages = pages;
    }

    public class LocalBinder extends Binder {
        public PrimaryAppService getService() {
            return PrimaryAppService.this;
        }
    }

}

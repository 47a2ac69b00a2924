/*
 * Shows a four-page tabbed screen whose pages are built only after PrimaryAppService binds,
 * because two of the pages need the service's app lists. onCreate starts the bind and finds the
 * pager and tabs. onServiceConnected then fills chatApps and scaleApps, builds the pages through
 * setupPages and hands them back to the service. onResume reloads the service's cached apps and
 * rereads the inbox, but only once scaleApps shows that the service has connected. READ_SMS is
 * requested on Android M and later, and a denial only produces a toast.
 */
package com.norvidor.messenger;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvidor.messenger.data.TextPair;
import com.norvidor.messenger.model.AppInfo;
import com.norvidor.messenger.service.PrimaryAppService;
import com.norvidor.messenger.util.ViewFinder;
import com.norvidor.messenger.view.PrimaryChatView;
import com.norvidor.messenger.view.PrimaryFreeView;
import com.norvidor.messenger.view.PrimaryMessageView;
import com.norvidor.messenger.view.PrimaryScaleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * These permissions are checked at runtime by requestMissingPermissions; READ_SMS is the only
     * entry.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.READ_SMS};
    /**
     * Collects the entries of REQUIRED_PERMISSIONS that are not yet granted. It is filled by the
     * single call in onCreate, and its contents are what get requested.
     */
    private List<String> missingPermissions = new ArrayList<>();

    private PrimaryAppService appService;
    private ServiceConnection serviceConnection;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Both lists stay null until onServiceConnected runs; onResume tests scaleApps to tell whether
     * the service and the pages exist yet.
     */
    private List<AppInfo> chatApps;
    private List<AppInfo> scaleApps;
    private FrameLayout adView;
    private TextView titleView;

    private List<TextPair> messageList = new ArrayList<>();
    private List<Map<String, Object>> freeList = new ArrayList<>();

    /**
     * The slots are fixed: 0 holds chat apps, 1 messages, 2 scale apps and 3 free apps. onResume
     * casts slots 1 and 2 to their view types, so this order must not change.
     */
    private View[] pages = new View[4];

    private void bindAppService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast only works for the binder that PrimaryAppService returns within this
                // process.
                PrimaryAppService.LocalBinder binder = (PrimaryAppService.LocalBinder) iBinder;
                appService = binder.getService();
                chatApps = appService.getLoadedApps();
                scaleApps = appService.getCachedApps();
                // The pages are built here rather than in onCreate because the chat and scale
                // pages need the lists just read from the service.
                setupPages();
                // A scan that ends after this redraws the pages.
                appService.setPages(pages);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };

        // BIND_AUTO_CREATE starts the service if it is not already running. The connection
        // callback arrives later on the main thread, after onCreate has finished initViews.
        final Intent intent = new Intent(this, PrimaryAppService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindAppService() {
        // This guard prevents unbinding a connection that was never created.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    private void initViews() {
        viewPager = (ViewPager) ViewFinder.findView(this, R.id.vp_content);
        tabLayout = (TabLayout) ViewFinder.findView(this, R.id.tl_title);
    }

    private void setupPages() {
        pages[0] = PrimaryChatView.create(this, chatApps);
        pages[1] = PrimaryMessageView.create(this, messageList);
        pages[2] = PrimaryScaleView.create(this, scaleApps);
        pages[3] = PrimaryFreeView.create(this, freeList);

        // The adapter creates no views of its own; it attaches and detaches the same four page
        // objects, so each page keeps its state while it is scrolled out of view.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages[position]);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page serves as its own key object, so an identity comparison is enough.
                return view == object;
            }
        });

        // setupWithViewPager makes one tab per adapter page, so tabs 0 to 3 exist here; the null
        // checks fail fast if the adapter count ever drops below four.
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab == null)
            throw new NullPointerException("tab0");
        tab.setIcon(R.drawable.chat);
        tab.setText("Local APP");

        tab = tabLayout.getTabAt(1);
        if (tab == null)
            throw new NullPointerException("tab1");
        tab.setIcon(R.drawable.message);
        tab.setText("Information");

        tab = tabLayout.getTabAt(2);
        if (tab == null)
            throw new NullPointerException("tab2");
        tab.setIcon(R.drawable.scale);
        tab.setText("Proportion");

        tab = tabLayout.getTabAt(3);
        if (tab == null)
            throw new NullPointerException("tab3");
        tab.setIcon(R.drawable.rj);
        tab.setText("Free APP");

    }

    private void requestMissingPermissions() {
        // Before M, permissions are granted at install time, so nothing is checked or requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : REQUIRED_PERMISSIONS) {
                // Check for permission
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    missingPermissions.add(permission);
            }
            // Nothing is requested when every permission is already granted; 292 is the request
            // code that onRequestPermissionsResult matches.
            if (missingPermissions.size() > 0)
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 292);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of finishing, so the activity and its service
        // binding stay alive.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The bind starts before the views are looked up. This order works because
        // onServiceConnected cannot run until this method returns.
        bindAppService();
        initViews();
        adView = findViewById(R.id.ad);
        titleView = findViewById(R.id.title);
        titleView.setText(R.string.app_name);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // This runs on every create; onResume later rereads the inbox, so messages appear once the
        // permission has been granted.
        requestMissingPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here pairs with the bind made in onCreate.
        unbindAppService();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null) {
            switch (requestCode) {
                case 292:
                    // The break leaves only the loop, so at most one toast appears however many
                    // permissions were denied. For example, the results {GRANTED, DENIED, DENIED}
                    // show the toast once, at index 1.
                    for (int index = 0; index < permissions.length; index++) {
                        if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Please give permission or it will not work properly", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // scaleApps stays null until the service connects, so the first resume after launch skips
        // this. Later resumes reload the cached apps into the scale page and the inbox into the
        // message page, which also shows it once READ_SMS is granted.
        if (scaleApps != null) {
            ((PrimaryScaleView) pages[2]).setAnalysis(appService.getCachedApps());
            ((PrimaryMessageView) pages[1]).readInbox();
        }
    }

}

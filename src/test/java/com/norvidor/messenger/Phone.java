/*
 * Stands in for the phone in tests, using Robolectric shadows. installMessenger registers a
 * package together with a launcher activity, setInbox serves a fixed cursor for the SMS inbox URI,
 * and registerService routes MainActivity's bindService to a service built here. scan and page
 * then wait on the main looper until the service has loaded apps and until the requested pager
 * page is shown.
 */
package com.norvidor.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvidor.messenger.service.PrimaryAppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;

/**
 * The host's part that a phone does, on Robolectric's shadows: installed apps, the SMS inbox and
 * the binding of PrimaryAppService to MainActivity.
 */
public final class Phone {

    /** Installs a package with a launcher activity. */
    public static void installMessenger(String packageName, String label) {
        // nonLocalizedLabel lets the label be read without any app resources.
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        // The package-scoped launcher intent is registered so that a launch intent can be resolved
        // for the package and its launcher activity found.
        final ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /** Sets the inbox from sender, text pairs. */
    public static void setInbox(String... senderAndText) {
        // Integer division drops an unpaired last argument; three strings give one row.
        final Object[][] rows = new Object[senderAndText.length / 2][];
        for (int index = 0; index < rows.length; index++)
            rows[index] = new Object[]{senderAndText[2 * index], senderAndText[2 * index + 1]};
        final RoboCursor inbox = new RoboCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // Each query reads from the start, as a phone's new cursor does.
                super.setQuery(uri, projection, selection, args, sortOrder);
                // Rewinding to -1 lets each moveToNext loop start from the first row again, even
                // after an earlier read.
                moveToPosition(-1);
            }
        };
        // The names match the Telephony.Sms.Inbox columns ADDRESS and BODY that the page asks for.
        inbox.setColumnNames(Arrays.asList("address", "body"));
        inbox.setResults(rows);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(Telephony.Sms.Inbox.CONTENT_URI, inbox);
    }

    /** Hands the service's binder to the bindService of MainActivity. */
    public static ServiceController<PrimaryAppService> registerService() {
        // The service is only built here, not created, so its scan starts later in scan.
        final Application app = RuntimeEnvironment.getApplication();
        final ServiceController<PrimaryAppService> service = Robolectric.buildService(PrimaryAppService.class);
        // The binder is taken from onBind of this very instance, so the activity works with the
        // same service object the test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PrimaryAppService.class), service.get().onBind(null));
        return service;
    }

    /** Creates the service and waits until its scan has found something. */
    public static void scan(ServiceController<PrimaryAppService> service) throws InterruptedException {
        // Creating the service starts its scan of installed messengers.
        service.create();
        // It waits at most 500 times 10 ms, about 5 seconds, and idles the main looper each time
        // so that posted callbacks run; on timeout it returns without failing.
        for (int tries = 0; tries < 500 && service.get().getLoadedApps().isEmpty(); tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Shows the page of that tab and returns it. */
    public static RecyclerView page(MainActivity activity, int position) {
        final ViewPager pager = activity.findViewById(R.id.vp_content);
        // The switch is not animated, and the idle runs the layout so the page is placed.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The child order is not the tab order, so the shown page is the child whose left edge
        // equals the pager's scroll offset.
        for (int index = 0; index < pager.getChildCount(); index++) {
            final View page = pager.getChildAt(index);
            if (page.getLeft() == pager.getScrollX())
                return (RecyclerView) page;
        }
        throw new AssertionError("page " + position + " not shown");
    }

}

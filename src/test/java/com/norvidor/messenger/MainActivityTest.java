/*
 * Drives MainActivity end to end on Robolectric. Phone installs the fake messengers, fakes the
 * inbox and binds the service, and the shared "click_app" preferences hold the click counts. Each
 * test first calls start, which builds the pages and then lets the scan fill them.
 */
package com.norvidor.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvidor.messenger.service.PrimaryAppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The service is built before the activity so that its bindService receives this instance's
     * binder, but it is only created inside start.
     */
    private ServiceController<PrimaryAppService> service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * These are the same preferences that the click counts are stored in, so tests can seed counts
     * and read them back.
     */
    private SharedPreferences clicks;

    @Before
    public void setUp() {
        // Installed in the other order than AppScanner's list.
        Phone.installMessenger("org.telegram.messenger", "Telegram");
        // Telegram is installed before WhatsApp so the test can show that rows follow the
        // scanner's order, not the install order.
        Phone.installMessenger("com.whatsapp", "WhatsApp");
        service = Phone.registerService();
        clicks = RuntimeEnvironment.getApplication().getSharedPreferences("click_app", Context.MODE_PRIVATE);
    }

    /** Starts MainActivity; the scan ends after the pages are built. */
    private void start() throws InterruptedException {
        // setup takes the activity through create, start and resume; only then does Phone.scan
        // create the service, so its scan ends after the pages already exist.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Phone.scan(service);
    }

    /**
     * Only rows that are laid out are children, so this reads the visible rows in screen order.
     */
    private static List<String> rows(RecyclerView page, int textId) {
        final List<String> texts = new ArrayList<>();
        for (int index = 0; index < page.getChildCount(); index++)
            texts.add(((TextView) page.getChildAt(index).findViewById(textId)).getText().toString());
        return texts;
    }

    /**
     * The order of the tab text and icons is fixed; destroying the activity must leave exactly one
     * unbound service connection.
     */
    @Test
    public void startShowsTitleAndFourTabsAndUnbindsOnDestroy() throws Exception {
        start();
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.title)).getText());
        final TabLayout tabs = activity.findViewById(R.id.tl_title);
        final String[] texts = {"Local APP", "Information", "Proportion", "Free APP"};
        final int[] icons = {R.drawable.chat, R.drawable.message, R.drawable.scale, R.drawable.rj};
        assertEquals(4, tabs.getTabCount());
        for (int index = 0; index < 4; index++) {
            assertEquals(texts[index], tabs.getTabAt(index).getText());
            assertEquals(icons[index], shadowOf(tabs.getTabAt(index).getIcon()).getCreatedFromResId());
        }
        controller.destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    /**
     * A grant must show no toast, and only a denial of request 292 shows the warning.
     */
    @Test
    public void asksForReadSmsAndToastsOnlyOnDenial() throws Exception {
        start();
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(292, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, request.requestedPermissions);
        activity.onRequestPermissionsResult(292, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());
        activity.onRequestPermissionsResult(292, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please give permission or it will not work properly", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Back must start the home screen rather than finish the activity.
     */
    @Test
    public void backOpensHomeScreenAndKeepsActivity() throws Exception {
        start();
        activity.onBackPressed();
        final Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    /**
     * WhatsApp comes first although Telegram was installed first; row 1 is Telegram, and two taps
     * raise its stored count from 1 to 2.
     */
    @Test
    public void localAppPageListsScannedMessengersAndCountsTaps() throws Exception {
        start();
        final RecyclerView page = Phone.page(activity, 0);
        assertEquals(Arrays.asList("WhatsApp", "Telegram"), rows(page, R.id.label));
        page.getChildAt(1).performClick();
        assertEquals("org.telegram.messenger", shadowOf(activity).getNextStartedActivity().getPackage());
        assertEquals(1, clicks.getLong("org.telegram.messenger", 0));
        page.getChildAt(1).performClick();
        assertEquals(2, clicks.getLong("org.telegram.messenger", 0));
    }

    /**
     * Viber is installed but never clicked, so it is missing from the Proportion page. Counts 1
     * and 3 give 25% and 75%; a tap on row 0, WhatsApp, makes the counts 2 and 3, which give 40%
     * and 60% once the activity resumes.
     */
    @Test
    public void proportionPageShowsShareOfTapsAndUpdatesOnResume() throws Exception {
        Phone.installMessenger("com.viber.voip", "Viber");
        clicks.edit().putLong("com.whatsapp", 1).putLong("org.telegram.messenger", 3).apply();
        start();
        assertEquals(Arrays.asList("Telegram  75%", "WhatsApp  25%"), rows(Phone.page(activity, 2), R.id.label));
        Phone.page(activity, 0).getChildAt(0).performClick();
        controller.pause().resume();
        assertEquals(Arrays.asList("Telegram  60%", "WhatsApp  40%"), rows(Phone.page(activity, 2), R.id.label));
    }

    /**
     * The inbox is set before start, but without READ_SMS the page stays empty; after the grant, a
     * pause and resume fills it.
     */
    @Test
    public void informationPageListsInboxOnceReadSmsIsGranted() throws Exception {
        Phone.setInbox("+100", "Hello", "+200", "See you");
        start();
        assertEquals(0, Phone.page(activity, 1).getChildCount());
        assertFalse(activity.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        controller.pause().resume();
        final RecyclerView page = Phone.page(activity, 1);
        assertEquals(Arrays.asList("+100", "+200"), rows(page, android.R.id.text1));
        assertEquals(Arrays.asList("Hello", "See you"), rows(page, android.R.id.text2));
    }

    /**
     * Row 1 must open the web activity with urls[1] under the "name" extra.
     */
    @Test
    public void freeAppPageListsShippedAppsAndOpensTheirAddress() throws Exception {
        start();
        final RecyclerView page = Phone.page(activity, 3);
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.free_app_names)),
                rows(page, android.R.id.text1));
        page.getChildAt(1).performClick();
        final Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrimaryWebViewActicity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getResources().getStringArray(R.array.free_app_urls)[1], web.getStringExtra("name"));
    }

}

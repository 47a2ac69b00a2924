/*
 * Tests AppInfo's natural order, where the app with more clicks comes first and equal counts
 * compare as 0, and its Parcel round trip, which must keep the label and the click count.
 */
package com.norvidor.messenger.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.norvidor.messenger.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    /**
     * Only the click count matters here, since the order compares only by it.
     */
    private static AppInfo used(long count) {
        final AppInfo app = new AppInfo();
        app.setClickCount(count);
        return app;
    }

    @Test
    public void sortsMostUsedFirst() {
        final AppInfo two = used(2), five = used(5), one = used(1);
        final List<AppInfo> apps = Arrays.asList(two, five, one);
        // For example, counts 2, 5 and 1 sort to 5, 2, 1.
        Collections.sort(apps);
        assertEquals(Arrays.asList(five, two, one), apps);
        assertEquals(0, two.compareTo(used(2)));
    }

    @Test
    public void parcelKeepsLabelAndUsage() {
        // The app must be installed so that fromPackage can read its label from the package
        // manager.
        Phone.installMessenger("com.whatsapp", "WhatsApp");
        final AppInfo app = AppInfo.fromPackage(RuntimeEnvironment.getApplication(), "com.whatsapp");
        app.setClickCount(7);
        final Parcel parcel = Parcel.obtain();
        app.writeToParcel(parcel, 0);
        // The position is reset to 0 so that createFromParcel reads from the start of what was
        // written.
        parcel.setDataPosition(0);
        final AppInfo copy = AppInfo.CREATOR.createFromParcel(parcel);
        assertEquals("WhatsApp", copy.getLabel());
        assertEquals(7, copy.getClickCount());
    }

}

package com.norvidor.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvidor.messenger.service.PrimaryAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start, not part of the test run: MainActivity on Robolectric (the phone here) with
 * the real PrimaryAppService bound, a few messengers installed and a few SMS in the inbox. Prints
 * each tab's rows and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.installMessenger("com.whatsapp", "WhatsApp");
        Phone.installMessenger("org.telegram.messenger", "Telegram");
        Phone.installMessenger("com.skype.raider", "Skype");
        Phone.setInbox("+1 555 0100", "Dinner at eight?", "+1 555 0199", "On my way");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        final ServiceController<PrimaryAppService> service = Phone.registerService();
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        Phone.scan(service);

        // The user taps WhatsApp twice and Telegram once, and comes back to the app.
        final RecyclerView local = Phone.page(activity, 0);
        local.getChildAt(0).performClick();
        local.getChildAt(0).performClick();
        local.getChildAt(1).performClick();
        controller.pause().resume();

        final TabLayout tabs = activity.findViewById(R.id.tl_title);
        // Last tab first, so that the screen is left on Local APP for the PNG.
        for (int position = tabs.getTabCount() - 1; position >= 0; position--) {
            final RecyclerView page = Phone.page(activity, position);
            System.out.println("[" + tabs.getTabAt(position).getText() + "]");
            for (int row = 0; row < page.getChildCount(); row++)
                System.out.println("   " + texts(page.getChildAt(row)));
        }

        final View screen = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        final StringBuilder texts = new StringBuilder();
        for (int index = 0; view instanceof ViewGroup && index < ((ViewGroup) view).getChildCount(); index++) {
            final String text = texts(((ViewGroup) view).getChildAt(index));
            if (!text.isEmpty())
                texts.append(texts.length() > 0 ? " | " : "").append(text);
        }
        return texts.toString();
    }

}

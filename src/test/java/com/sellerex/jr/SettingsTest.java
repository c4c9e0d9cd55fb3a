/*
 * Tests the settings screen opened from the intents that the home screen's settings button and the
 * browser's bottom bar start. It checks that the contact row shows, that it sends mail or shows a
 * no-app toast, and that Up closes the screen.
 */
package com.sellerex.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static ActivitySettings open(Intent intent) {
        // Checks that the intent targets the settings screen, then builds the screen from that
        // same intent.
        assertEquals(ActivitySettings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
    }

    private static ActivitySettings openFromBrowser() {
        ActivityWebView browser = WebViewTest.open("https://example.com");
        ((BottomNavigationView) browser.findViewById(R.id.webBottomView)).setSelectedItemId(R.id.nav_settings);
        // Selecting the bar's settings item should have started the settings screen, whose intent
        // is opened here.
        return open(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void opensFromHomeAndFromTheBrowser() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.findViewById(R.id.homeSettings).performClick();
        assertTrue(open(shadowOf(home).getNextStartedActivity()).findViewById(R.id.settingsContact).isShown());
        assertTrue(openFromBrowser().findViewById(R.id.settingsContact).isShown());
    }

    @Test
    public void contactUsWritesToTheAppsAddressOrSaysNoAppCan() {
        ActivitySettings settings = openFromBrowser();
        settings.findViewById(R.id.settingsContact).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent is expected as ACTION_SENDTO to mailto: followed by the app's address.
        assertEquals("mailto:" + ActivityConfig.EMAIL_ADDRESS, mail.getDataString());

        // With activity checking on, the unresolved mail intent throws, and the screen should
        // catch it and toast.
        shadowOf(settings.getApplication()).checkActivities(true);
        settings.findViewById(R.id.settingsContact).performClick();
        assertEquals("No app can send mail!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upClosesTheScreen() {
        ActivitySettings settings = openFromBrowser();
        // android.R.id.home is the Up arrow's id; handling it finishes the screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}

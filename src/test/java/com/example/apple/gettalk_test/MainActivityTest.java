/*
 * Exercises the home screen against the backend. It checks that offers and user details load, rows
 * and taps pass on the right data, and drawer positions open the matching screens. It also checks
 * that push registration happens only until loginIntentCheck is set.
 */
package com.example.apple.gettalk_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class MainActivityTest extends AppTest {

    @Test
    public void listsOffersStoresTheUserAndOpensScreens() throws Exception {
        signIn("9000000001");
        // Set to "1" so no registration service starts and only the offers and user-details
        // requests run.
        prefs.edit().putString("loginIntentCheck", "1").commit();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Waits on both conditions, since the offers and the user details arrive from separate
        // tasks in either order.
        waitFor(() -> home.offersList.getCount() == 3 && prefs.contains("userBalance"));

        assertEquals(server.users.get("9000000001").id, prefs.getString("userID", null));
        assertEquals("0.00", prefs.getString("userBalance", null));
        // Builds row 0 through the adapter directly; the backend's first offer is priced at 10.00
        // and shows with the rupee sign.
        View row = home.offersList.getAdapter().getView(0, null, home.offersList);
        assertEquals("Quiz Master", ((TextView) row.findViewById(R.id.offerTitle)).getText().toString());
        assertEquals("\u20B910.00", ((TextView) row.findViewById(R.id.offerAmount)).getText().toString());

        home.offersList.performItemClick(row, 0, 0);
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertEquals(OfferDetails.class.getName(), started(offer));
        assertEquals("101", offer.getStringExtra("OfferID"));
        assertEquals("Quiz Master", offer.getStringExtra("AppName"));
        assertEquals("10.00", offer.getStringExtra("Amount"));
        assertEquals("com.example.quizmaster", offer.getStringExtra("AppID"));
        assertEquals("12", offer.getStringExtra("Size"));
        assertEquals("https://offers.example/icon/101.png", offer.getStringExtra("AppIcon"));

        // The drawer listener ignores the view, so null is enough; positions 0 and 3 are the first
        // and last entries of drawerScreens.
        home.drawerList.performItemClick(null, 0, 0);
        assertEquals(Recharge.class.getName(), started(shadowOf(home).getNextStartedActivity()));
        home.drawerList.performItemClick(null, 3, 3);
        assertEquals(Settings.class.getName(), started(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void registersForPushNotificationsOncePerSignIn() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        signIn("9000000002");
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> app.peekNextStartedService() != null);
        Intent registration = app.getNextStartedService();
        assertEquals(NotificationRegCallintent.class.getName(), started(registration));
        assertEquals("9000000002", registration.getStringExtra("userno"));
        assertEquals("FreeTM", registration.getStringExtra("appname"));

        // Running the service by hand completes the registration and writes loginIntentCheck.
        Robolectric.buildIntentService(NotificationRegCallintent.class, registration).create().handleIntent();
        waitFor(() -> "1".equals(prefs.getString("loginIntentCheck", null)));
        assertEquals("noreg", server.notificationIds.get(registration.getStringExtra("appid")));

        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        // Waiting for the offers gives the second launch time to start its tasks before the test
        // checks that no service was queued.
        waitFor(() -> again.offersList.getCount() == 3);
        assertNull(app.peekNextStartedService());
    }
}

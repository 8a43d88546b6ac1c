/*
 * Tests the offer details screen, opened from the first offer on the home screen. The download
 * button reports the install through ActiveIntentService and opens the store link. A refused offer
 * closes the wait dialog, and a signed-out user is sent to Login. An app that is already installed
 * disables the button, while about and terms switch the shown text.
 */
package com.example.apple.gettalk_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class OfferDetailsTest extends AppTest {

    // Opened as a user does: the first offer tapped on the home screen.
    OfferDetails open() throws InterruptedException {
        // Using the intent MainActivity actually sent keeps the extras' keys and values in step
        // with the home screen.
        return Robolectric.buildActivity(OfferDetails.class, firstOffer()).setup().get();
    }

    Intent firstOffer() throws InterruptedException {
        // Blocks push registration, so the only service a test later sees started is the one
        // OfferDetails starts.
        prefs.edit().putString("loginIntentCheck", "1").commit();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> home.offersList.getCount() == 3);
        // A null view is enough because the listener takes the offer from the adapter by position.
        home.offersList.performItemClick(null, 0, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void downloadReportsTheInstallAndOpensTheStore() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        signIn("9000000004");
        OfferDetails details = open();
        // The feed's size of 12 goes into the button text, and the price 10.00 shows as a whole
        // rupee amount.
        assertEquals("DOWNLOAD APP - 12MB", details.OfferBTN.getText().toString());
        assertEquals("\u20B910", details.OfferPrice.getText().toString());

        details.OfferBTN.performClick();
        // Checked without waiting, because the report service starts during the click; the store
        // link needs a backend reply first.
        Intent report = app.getNextStartedService();
        assertEquals(ActiveIntentService.class.getName(), started(report));
        assertEquals("com.example.quizmaster", report.getStringExtra("appid"));
        assertEquals("9000000004", report.getStringExtra("userno"));
        assertEquals("Quiz Master", report.getStringExtra("appname"));

        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent store = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the offer's AppStoreURL with the screen's randomNumber appended, and
        // the backend has credited the full 10.00.
        assertEquals(server.offers.get(0).get("AppStoreURL") + details.randomNumber, store.getDataString());
        assertEquals("10.00", server.users.get("9000000004").balance.toPlainString());
    }

    @Test
    public void refusedDownloadClosesTheWaitDialog() throws Exception {
        signIn("9000000024");
        // an offer the server has withdrawn since the list was loaded
        OfferDetails details = Robolectric.buildActivity(OfferDetails.class, firstOffer().putExtra("OfferID", "999")).setup().get();
        details.OfferBTN.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog opens on the click, must close once the refusal arrives, and no store link
        // may be opened.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void installReportReachesTheBackend() throws Exception {
        Intent report = new Intent(RuntimeEnvironment.getApplication(), ActiveIntentService.class)
                .putExtra("appid", "com.example.dailynews").putExtra("userno", "9000000014").putExtra("appname", "Daily News");
        // Runs the report service directly to check that the backend records the number and the
        // app name.
        Robolectric.buildIntentService(ActiveIntentService.class, report).create().handleIntent();
        waitFor(() -> server.installs.stream().anyMatch(i -> i[0].equals("9000000014") && i[1].equals("Daily News")));
    }

    @Test
    public void signedOutDownloadOpensLogin() throws Exception {
        OfferDetails details = open();
        details.OfferBTN.performClick();
        assertEquals(Login.class.getName(), started(shadowOf(details).getNextStartedActivity()));
    }

    @Test
    public void switchesTermsAndAboutAndKnowsAnInstalledApp() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.quizmaster";
        // Registering the package makes the screen treat the offer's app as already installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        OfferDetails details = open();
        assertEquals("YOU ALREADY HAVE THIS APP", details.OfferBTN.getText().toString());
        assertFalse(details.OfferBTN.isEnabled());
        assertEquals(View.GONE, details.findViewById(R.id.noteLayout).getVisibility());

        details.aboutBTN.performClick();
        assertEquals(server.offers.get(0).get("Description"), details.OfferDetailsTV.getText().toString());
        details.termsBTN.performClick();
        assertEquals(server.offers.get(0).get("Terms"), details.OfferDetailsTV.getText().toString());
    }
}

/*
 * Checks the history screen for a user with one credited offer, a signed-in user with no history,
 * and a signed-out user.
 */
package com.example.apple.gettalk_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryTest extends AppTest {

    @Test
    public void listsWhatWasCredited() throws Exception {
        signIn("9000000005");
        // Records one credit directly through the offer backend so the list has exactly one entry;
        // the row shows the 8.00 amount without decimals.
        assertNotNull(MainActivity.download("https://offers.example/handler/request.ashx?requestid=1&offerid=102&mobnumber=9000000005&amount=8.00"));
        History history = Robolectric.setupActivity(History.class);
        waitFor(() -> history.lvHistory.getAdapter() != null);
        assertEquals(1, history.lvHistory.getCount());
        assertEquals("   Daily News  -  \u20B98 - Credited", history.lvHistory.getItemAtPosition(0));
        assertEquals(View.GONE, history.noHistory.getVisibility());
    }

    @Test
    public void showsTheNoHistoryImageOrTheLoginButton() throws Exception {
        signIn("9000000015");
        History empty = Robolectric.setupActivity(History.class);
        // Waits on the adapter rather than the count, since the empty case asserts visibility only
        // after an adapter is set.
        waitFor(() -> empty.lvHistory.getAdapter() != null);
        assertEquals(View.VISIBLE, empty.noHistory.getVisibility());
        assertEquals(View.GONE, empty.lvHistory.getVisibility());

        prefs.edit().remove("userMobNo").commit();
        History signedOut = Robolectric.setupActivity(History.class);
        // No wait is needed: the login button is already visible once setup returns, with no
        // network round trip.
        assertEquals(View.VISIBLE, signedOut.LoginBTN.getVisibility());
    }
}

/*
 * Tests the recharge screen. A wallet-paid recharge lowers the backend balance and records
 * operator, circle and type. Local checks stop bad requests before they are sent, and a recharge
 * the backend refuses shows an error.
 */
package com.example.apple.gettalk_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTest {

    /**
     * Seeds userBalance as the home screen would store it; the screen shows this local value and
     * checks requests against it.
     */
    Recharge open(String number, String balance) {
        signIn(number);
        prefs.edit().putString("userBalance", balance).commit();
        return Robolectric.setupActivity(Recharge.class);
    }

    /**
     * Fills a complete prepaid request; spinner positions 2 and 5 are the operator and circle
     * asserted in the first test.
     */
    void fill(Recharge recharge, String mobile, String amount) {
        ((RadioGroup) recharge.findViewById(R.id.rechargeType)).check(R.id.rechargeType1);
        recharge.operatorSpinner.setSelection(2);
        recharge.circleSpinner.setSelection(5);
        recharge.mobilenoET.setText(mobile);
        recharge.amountET.setText(amount);
        recharge.rechargeBTN.performClick();
    }

    static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void rechargeIsPaidFromTheWallet() throws Exception {
        // Credits 15.00 on the backend first so its balance matches the 15.00 seeded locally; the
        // recharge of 10 then leaves 5.00.
        MainActivity.download("https://offers.example/handler/request.ashx?requestid=2&offerid=103&mobnumber=9000000006&amount=15.00");
        Recharge recharge = open("9000000006", "15.00");
        assertEquals("Wallet Balance 15.00", recharge.walletBalanceTV.getText().toString());
        fill(recharge, "9876543210", "10");
        waitFor(() -> "Recharge Success".equals(dialogTitle()));
        assertEquals("5.00", server.users.get("9000000006").balance.toPlainString());
        assertEquals("Airtel", server.users.get("9000000006").recharges.get(0).get("rechargeoperator"));
        assertEquals("Delhi & NCR", server.users.get("9000000006").recharges.get(0).get("rechargestate"));
        assertEquals("prepaid", server.users.get("9000000006").recharges.get(0).get("rechargetype"));
    }

    @Test
    public void checksTheFieldsAndTheBalanceBeforeAsking() {
        Recharge recharge = open("9000000016", "5.00");
        recharge.operatorSpinner.setSelection(2);
        recharge.circleSpinner.setSelection(5);
        recharge.mobilenoET.setText("9876543210");
        recharge.amountET.setText("1");
        recharge.rechargeBTN.performClick();   // no recharge type picked
        assertEquals("Please check all fields", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion cannot pass on the toast just checked.
        ShadowToast.reset();
        fill(recharge, "98765", "10");
        assertEquals("Please check all fields", ShadowToast.getTextOfLatestToast());
        fill(recharge, "9876543210", "10");
        // 10 exceeds the local balance of 5.00, so the error dialog appears without any request.
        assertEquals("Recharge Error", dialogTitle());
        assertEquals("Sorry you don't have enough balance to make this recharge",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        prefs.edit().remove("userBalance").commit();   // the home screen could not fetch it
        // With no stored balance, even an amount of 1 is refused locally.
        fill(recharge, "9876543210", "1");
        assertEquals("Recharge Error", dialogTitle());
        // The backend never saw this user, so none of the attempts reached it.
        assertNull(server.users.get("9000000016"));
    }

    @Test
    public void refusedRechargeShowsTheError() throws Exception {
        Recharge recharge = open("9000000026", "50.00");
        // The backend refuses this recharge even though the local balance of 50.00 covers 20.
        fill(recharge, "9876543210", "20");
        waitFor(() -> "Recharge Error".equals(dialogTitle()));
        assertEquals("Your recharge request went unsuccessful. Please try agian later",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

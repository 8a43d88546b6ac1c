/*
 * Covers three sign-in paths. A valid number goes through the OTP screen to the home screen. A
 * short number is rejected before anything is stored. A wrong OTP is refused, and cancel returns
 * to Login.
 */
package com.example.apple.gettalk_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void tenDigitNumberGetsAnOtpThatSignsIn() throws Exception {
        Login login = Robolectric.setupActivity(Login.class);
        login.mobileET.setText("9000000003");
        login.loginBTN.performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(OTP.class.getName(), started(shadowOf(login).getNextStartedActivity()));

        OTP otp = Robolectric.setupActivity(OTP.class);
        // The OTP is random, so the test types the one the backend received for this number.
        otp.otpTV.setText(server.otps.get("9000000003"));
        otp.submitBTN.performClick();
        assertEquals(MainActivity.class.getName(), started(shadowOf(otp).getNextStartedActivity()));
        assertEquals("9000000003", prefs.getString("userMobNo", null));
    }

    @Test
    public void shortNumberSendsNothing() {
        Login login = Robolectric.setupActivity(Login.class);
        login.mobileET.setText("900000");
        login.loginBTN.performClick();
        assertEquals("PLEASE ENTER YOUR 10 DIGIT MOBILE NUMBER", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("loginStore", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongOtpIsRefusedAndCancelGoesBackToLogin() {
        // Seeds the two values Login leaves behind, skipping the network request.
        prefs.edit().putString("loginStore", "123456").putString("userMobNoTemp", "9000000013").commit();
        OTP otp = Robolectric.setupActivity(OTP.class);
        otp.otpTV.setText("654321");
        otp.submitBTN.performClick();
        assertEquals("PLEASE CHECK YOUR OTP NUMBER AGAIN", ShadowToast.getTextOfLatestToast());
        // A refused OTP must not sign the user in.
        assertNull(prefs.getString("userMobNo", null));

        otp.cancelBTN.performClick();
        assertEquals(Login.class.getName(), started(shadowOf(otp).getNextStartedActivity()));
        // After cancel, loginStore holds "00000" instead of the earlier OTP.
        assertEquals("00000", prefs.getString("loginStore", null));
    }
}

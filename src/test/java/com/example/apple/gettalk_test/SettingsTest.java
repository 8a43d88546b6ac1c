/*
 * Tests the settings screen for two users. A signed-in user sees their number, the terms dialog
 * from AppEULASettings, a prefilled support mail and logout. A signed-out user is sent to Login.
 */
package com.example.apple.gettalk_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

    @Test
    public void signedInUserSeesTermsMailsSupportAndLogsOut() {
        signIn("9000000008");
        Settings settings = Robolectric.setupActivity(Settings.class);
        assertEquals("YOU LOGGED WITH - 9000000008", settings.userNoTV.getText().toString());
        assertEquals("LOGOUT", settings.loginBTN.getText().toString());

        settings.termsBTN.performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the licence string resources unchanged.
        assertEquals(settings.getString(R.string.eula_title), shadowOf(terms).getTitle().toString());
        assertEquals(settings.getString(R.string.eula_text), shadowOf(terms).getMessage().toString());

        settings.supportBTN.performClick();
        // The started intent is a chooser wrapping the mail intent in EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body embeds the signed-in number between fixed text.
        assertEquals("USER=9000000008_VERSION=1.0_UNID=2831-PLEASE DO NOT DELETE THIS LINE.", mail.getStringExtra(Intent.EXTRA_TEXT));

        settings.loginBTN.performClick();
        // Logout clears userMobNo before opening Login, so screens that check it then see a
        // signed-out user.
        assertFalse(prefs.contains("userMobNo"));
        assertEquals(Login.class.getName(), started(shadowOf(settings).getNextStartedActivity()));
    }

    @Test
    public void signedOutUserIsAskedToLogIn() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        assertEquals("PLEASE BE A PART OF FREETM", settings.userNoTV.getText().toString());
        assertEquals("LOGIN", settings.loginBTN.getText().toString());
        settings.loginBTN.performClick();
        assertEquals(Login.class.getName(), started(shadowOf(settings).getNextStartedActivity()));
    }
}

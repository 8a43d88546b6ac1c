/*
 * Checks that inviting needs a signed-in user and that the shared text carries the stored invite
 * id.
 */
package com.example.apple.gettalk_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppTest {

    @Test
    public void sharesTheInviteIdOnlyWhenSignedIn() {
        Invite invite = Robolectric.setupActivity(Invite.class);
        invite.inviteBTN(null);
        assertEquals("Please Login To Invite", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(invite).getNextStartedActivity());

        // The same activity is reused, so inviteBTN must read the number and userID when clicked,
        // not during setup.
        signIn("9000000007");
        prefs.edit().putString("userID", "FTM1042").commit();
        invite.inviteBTN(null);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        // The started intent is a chooser; the actual ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my Invite ID FTM1042."));
    }
}

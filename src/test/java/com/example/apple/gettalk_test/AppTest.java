/*
 * Base for the screen tests. Before each test it starts the backend and opens the same
 * user_details preferences the app uses, so tests can seed or inspect state directly. signIn
 * stores a number the way sign-in does, waitFor drives asynchronous work to completion, and
 * started names the class an intent targets.
 */
package com.example.apple.gettalk_test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Runs the screens against the backend replacement in stubs/, which the test JVM's hosts file points the app's servers at.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    BackendServer server;
    SharedPreferences prefs;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_details", Context.MODE_PRIVATE);
    }

    void signIn(String number) {
        prefs.edit().putString("userMobNo", number).commit();
    }

    // Lets the app's background requests answer and their results reach the main thread.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times with 25 ms sleeps, about 10 seconds. Each round it idles the main
        // looper so queued onPostExecute calls run, and the final assert fails the test on
        // timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }
}

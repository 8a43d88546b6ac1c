package com.example.apple.gettalk_test;

import android.app.Application;

import com.facebook.soloader.SoLoader;

// The tests' host application: under Robolectric SoLoader has no native library folder, so Fresco.initialize
// would throw before the screens' setContentView. Test mode lets it run as on a phone.
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.setInTestMode();
    }
}

/*
 * Holds a drawer entry's label and typeface; the constructor leaves icon at 0.
 */
package com.example.apple.gettalk_test;

import android.graphics.Typeface;

public class ObjectDrawerItem {

    public int icon;
    public String name;
    public Typeface face;

    // Constructor.
    public ObjectDrawerItem(Typeface face , String name) {

        this.face = face;
        this.name = name;
    }

}

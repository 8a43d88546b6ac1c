/*
 * Shows whether a user is logged in, based on the userMobNo entry in the user_details shared
 * preferences. It also offers login or logout, a support mail, the terms and sharing of the app.
 * onCreate styles the screen and chooses the header text and button label from that entry. Button
 * handlers are wired from the layout. loginButton, supportButton and shareButton each end by
 * calling loader, which shows a non-cancelable progress dialog for three seconds.
 */
package com.example.apple.gettalk_test;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

public class Settings extends AppCompatActivity {

    SharedPreferences sp;
    TextView userNoTV;
    Button loginBTN, supportBTN, termsBTN, shareappBTN;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            // Fresco is initialized before inflating the layout's SimpleDraweeViews, and failures
            // are only printed.
            Fresco.initialize(getApplicationContext());
            setContentView(R.layout.settings);
        } catch(Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().hide();
        userNoTV= (TextView) findViewById(R.id.userNo);
        loginBTN= (Button) findViewById(R.id.login_btn);
        supportBTN= (Button) findViewById(R.id.support_btn);
        termsBTN= (Button) findViewById(R.id.terms_btn);
        shareappBTN= (Button) findViewById(R.id.shareapp_btn);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");

        userNoTV.setTypeface(tf);
        loginBTN.setTypeface(tf);
        supportBTN.setTypeface(tf);
        termsBTN.setTypeface(tf);
        shareappBTN.setTypeface(tf);

        String uri = "res:/" + R.drawable.bg_settings;
        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.bgImage);
        draweeView.setImageURI(Uri.parse(uri));

        String uri_bottom = "res:/" + R.drawable.bottom_settings;
        SimpleDraweeView draweeView_bottom = (SimpleDraweeView) findViewById(R.id.bottomImage);
        draweeView_bottom.setImageURI(Uri.parse(uri_bottom));

        sp=getSharedPreferences("user_details", Context.MODE_PRIVATE);

        // The "NULL" default means logged out. Only in that case is the label set to LOGIN;
        // otherwise the layout's own button text stays.
        if(sp.getString("userMobNo","NULL").contains("NULL")){
            userNoTV.setText("PLEASE BE A PART OF FREETM");
            loginBTN.setText("LOGIN");
        }
        else{
            userNoTV.setText("YOU LOGGED WITH - "+sp.getString("userMobNo","000"));
        }
    }
    public void BackButton(View v){
        Intent Intent_for_homeActivity= new Intent(this,MainActivity.class);
        startActivity(Intent_for_homeActivity);
    }
    public void loginButton(View v){
        if(sp.getString("userMobNo","NULL").contains("NULL")){
            Intent Intent_for_loginActivity=new Intent(this,Login.class);
            startActivity(Intent_for_loginActivity);
        }
        else{

            // When logged in, the number is removed and committed synchronously before Login
            // starts, so the next screen already reads the logged-out state.
            if (sp.contains("userMobNo"))
            {
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("userMobNo");

                editor.commit();

                Intent Intent_for_loginActivity=new Intent(this,Login.class);
                startActivity(Intent_for_loginActivity);
            }
        }
// Runs on both branches, so the progress dialog covers this activity while the next one opens.
loader();
    }
    public void supportButton(View v){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@helpdesk.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "SUPPORT");
        // Puts the user's number, or 000 when none is stored, into the mail body.
        i.putExtra(Intent.EXTRA_TEXT   , "USER="+sp.getString("userMobNo","000")+"_VERSION=1.0_UNID=2831-PLEASE DO NOT DELETE THIS LINE.");
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
        loader();
    }
    public void termsButton(View v){
        AppEULASettings eula = new AppEULASettings(this);
        eula.show();
    }
    public void shareButton(View v){
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Install FreeTM To Earn Money Easily.Download Now https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
        startActivity(Intent.createChooser(intent, "Share with"));
        loader();
    }
    /**
     * Each call replaces the dialog field. The Handler is created on the main thread and posts
     * back to it, and the delayed task reads the field when it runs, 3000 ms later.
     */
    void loader(){
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("Loading. Please wait...");
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }

}

/*
 * Checks a one-time code typed by the user against the code saved in the "user_details"
 * preferences, then either confirms the login or abandons it. onCreate loads the stored code from
 * "loginStore" and the pending number from "userMobNoTemp". On a match, submitButton saves the
 * number as the confirmed login and opens MainActivity. cancelButton overwrites the stored code
 * and returns to Login.
 */
package com.example.apple.gettalk_test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;

public class OTP extends AppCompatActivity {

    TextView otpTV;
    Button submitBTN;
    Button cancelBTN;
    Button resendBTN;

    String OTPNumber;
    String userNo;
    SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fresco has to be initialized before the layout is inflated, because the layout holds
            // a SimpleDraweeView.
            Fresco.initialize(getApplicationContext());
            setContentView(R.layout.opt);
        }catch (Exception e){
            e.printStackTrace();
        }
        getSupportActionBar().hide();
        otpTV = (TextView)findViewById(R.id.OTPTV);
        submitBTN = (Button)findViewById(R.id.SubmitBTN);
        resendBTN = (Button)findViewById(R.id.otpResend);
        cancelBTN = (Button)findViewById(R.id.cancelBTN);

        //Custom Font for the application
        Typeface face= Typeface.createFromAsset(getAssets(),
                "fonts/melbourneregular.ttf");

        otpTV.setTypeface(face);
        submitBTN.setTypeface(face);
        resendBTN.setTypeface(face);
        cancelBTN.setTypeface(face);

        // Builds a Fresco "res:/" URI from the drawable's resource id.
        String path= "res:/" + R.drawable.bg_invite;
        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.bgImage);
        draweeView.setImageURI(Uri.parse(path));

        sp = getSharedPreferences("user_details", MODE_PRIVATE);
        // Both default to "000" when nothing was saved under these keys.
        OTPNumber = sp.getString("loginStore","000");
        userNo = sp.getString("userMobNoTemp","000");

    }
    /**
     * Does not call super, so the back key only logs and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        Log.e("Log","Back Button");
    }

    //Hiding the soft keyboard
    private void setHideSoftKeyboard(TextView editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    public void submitButton(View v) throws IOException{
        setHideSoftKeyboard(otpTV);
        String enteredOTP = otpTV.getText().toString().trim();
        // Empty input is rejected first; otherwise both sides are trimmed and compared exactly,
        // e.g. stored " 4821" matches typed "4821 ".
        if(!enteredOTP.isEmpty() && OTPNumber.trim().equals(enteredOTP)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userMobNo",userNo);
            // After a match, loginStore holds the phone number instead of the code.
            editor.putString("loginStore",userNo);
            editor.commit();
            Intent Intent_for_homeActivity = new Intent(this, MainActivity.class);
            startActivity(Intent_for_homeActivity);
        }
        else {
            Toast.makeText(OTP.this,"PLEASE CHECK YOUR OTP NUMBER AGAIN",Toast.LENGTH_SHORT).show();

        }
    }
    public void cancelButton(View v) throws IOException{
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites the stored code with "00000" before returning to Login.
        editor.putString("loginStore","00000");
        editor.commit();
        Intent Intent_for_loginActivity = new Intent(this, Login.class);
        startActivity(Intent_for_loginActivity);
    }


}

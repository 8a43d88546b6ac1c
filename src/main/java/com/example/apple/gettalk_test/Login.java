/*
 * Checks a typed mobile number, makes a six-digit OTP, and stores the OTP and the number in the
 * user_details preferences. It then asks the backend to deliver the OTP. Only a reply containing
 * "success" opens the OTP screen, which compares the typed code against those two stored values.
 * The request runs in an AsyncTask through MainActivity's static download, so the click handler
 * returns at once.
 */
package com.example.apple.gettalk_test;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

public class Login extends AppCompatActivity {

    EditText mobileET;
    Button loginBTN;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fresco is initialized before setContentView so the layout's SimpleDraweeView can be
            // inflated.
            Fresco.initialize(getApplicationContext());
            setContentView(R.layout.login);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().hide();
        mobileET = (EditText) findViewById(R.id.mobileET);
        loginBTN = (Button) findViewById(R.id.loginBTN);

        //Custom Font for the application
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");
        mobileET.setTypeface(face);
        loginBTN.setTypeface(face);

        // A res:/ URI built from the resource id lets Fresco load the bundled drawable into the
        // drawee view.
        String path = "res:/" + R.drawable.bg_invite;
        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.bgImage);
        draweeView.setImageURI(Uri.parse(path));

        sp = getSharedPreferences("user_details", MODE_PRIVATE);
    }

    // Sends an OTP to the number; OTP checks what is typed against loginStore and signs in userMobNoTemp.
    public void loginButton(View v) {
        String number = mobileET.getText().toString().trim();
        // The trimmed input must be exactly ten digits. For example, "900000" fails here, and
        // nothing is stored or sent.
        if (!number.matches("[0-9]{10}")) {
            Toast.makeText(this, "PLEASE ENTER YOUR 10 DIGIT MOBILE NUMBER", Toast.LENGTH_SHORT).show();
            return;
        }
        // nextInt(900000) gives 0..899999, so adding 100000 gives 100000..999999, always six
        // digits; a draw of 0 becomes "100000".
        String otp = String.valueOf(new Random().nextInt(900000) + 100000);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginStore", otp);
        editor.putString("userMobNoTemp", number);
        // commit writes synchronously, so both values are saved before the request goes out and
        // before the OTP screen can read them.
        editor.commit();
        new OtpRequest().execute("https://backend.example/ready/send_otp.php?mobilenumber=" + number + "&otp=" + otp);
    }

    public class OtpRequest extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return MainActivity.download(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result (download could not reach the server) or any reply without "success"
            // keeps the user here with a toast.
            if (result != null && result.contains("success")) {
                startActivity(new Intent(Login.this, OTP.class));
            } else {
                Toast.makeText(Login.this, "COULD NOT SEND THE OTP, PLEASE TRY AGAIN", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

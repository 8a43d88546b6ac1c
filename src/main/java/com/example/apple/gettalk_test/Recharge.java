/*
 * Lets a logged-in user request a mobile, DTH or data-card recharge paid from a wallet balance
 * kept in the user_details shared preferences. onCreate styles the views and fills the operator
 * and circle spinners through their helper methods. It also records the recharge type chosen in a
 * radio group into a field. AppDownloadButton checks those inputs against the stored balance,
 * shows a blocking progress dialog and starts UrlRequest, which calls the recharge endpoint off
 * the main thread. onPostExecute dismisses that same dialog field and shows a success or error
 * alert, and both alerts return to MainActivity.
 */
package com.example.apple.gettalk_test;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class Recharge extends AppCompatActivity{
    /**
     * Stays null until a radio button is checked, and AppDownloadButton refuses to submit while it
     * is null.
     */
    String rechargeType;
    /**
     * Holds userMobNo, whose absence means logged out, and userBalance, the wallet balance text.
     */
    SharedPreferences sp;
    Spinner operatorSpinner,circleSpinner;
    Typeface spinnerFace;
    TextView walletBalanceTV,operatorTV,mobilenoTV,amountTV,rechargeBTN,circleTV;
    EditText mobilenoET,amountET;
    /**
     * AppDownloadButton creates and shows this dialog, and UrlRequest.onPostExecute later
     * dismisses it through this field.
     */
    private ProgressDialog dialog;
    /**
     * Entry 0, "Select", is the placeholder that the submit check rejects. Every other entry is
     * sent to the server as its display text.
     */
    String[] operator_arrays ={"Select","Aircel","Airtel","BSNL","Idea","MTS","Reliance CDMA" ,"Reliance GSM" ,"Tata DOCOMO" ,"Vodafone","---" ,"Airtel Digital TV" ,"Dish TV" ,"Reliance Digital TV","Sun Direct" ,"TATA Sky" ,"Videocon d2h"};
    String[] circle_arrays ={"Select","Andhra Pradesh","Assam","Bihar & Jharkhand","Chennai","Delhi & NCR","Gujarat","Haryana","Himachal Pradesh","Jammu & Kashmir","Karnataka","Kerala","Kolkata","Maharashtra & Gosa","MP & Chandigarh","Mumbai","North East" ,"Odisha" ,"Punjab" ,"Rajasthan" ,"Tamil Nadu" ,"Uttar Pradesh(E)" ,"Uttar Pradesh(W) & Uttarakhand" ,"West Bengal & Andaman Nicobar"};
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before inflating a layout that holds a SimpleDraweeView.
        // Exceptions here are only printed, so the findViewById calls below run anyway.
        try {
            Fresco.initialize(getApplicationContext());
            setContentView(R.layout.recharge);
        } catch(Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().hide();
        walletBalanceTV = (TextView) findViewById(R.id.walletBalanceTV);
        operatorTV = (TextView) findViewById(R.id.operatorTV);
        mobilenoTV = (TextView) findViewById(R.id.mobilenoTV);
        amountTV= (TextView) findViewById(R.id.amountTV);
        rechargeBTN= (TextView) findViewById(R.id.rechargeBTN);
        circleTV= (TextView) findViewById(R.id.circleTV);
        TextView noteTV= (TextView) findViewById(R.id.note);

        mobilenoET=(EditText)findViewById(R.id.mobilenoET);
        amountET=(EditText)findViewById(R.id.amountET);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");

        // Fresco loads a local drawable through a res:/ URI followed by the resource id.
        String uri = "res:/" + R.drawable.bg_recharge;
        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.bgImage);
        draweeView.setImageURI(Uri.parse(uri));

                walletBalanceTV.setTypeface(tf);
                operatorTV.setTypeface(tf);
                mobilenoTV.setTypeface(tf);
                amountTV.setTypeface(tf);
                rechargeBTN.setTypeface(tf);
                mobilenoET.setTypeface(tf);
                amountET.setTypeface(tf);
                circleTV.setTypeface(tf);
                noteTV.setTypeface(tf);
                noteTV.setText("*Please note that the recharge process may take upto 24 hours. Please be patient");
        mobilenoET.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        sp=getSharedPreferences("user_details", Context.MODE_PRIVATE);
        // Shows the stored balance text unchanged, or "0" when none has been saved.
        walletBalanceTV.setText("Wallet Balance "+sp.getString("userBalance", "0"));
       operatorSpinnerFuntion();
        circleSpinnerFuntion();

        RadioGroup radio_group=(RadioGroup)findViewById(R.id.rechargeType);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,  int checkedId) {
                // Maps each radio id to the rechargeType string sent to the server. Any other id
                // falls back to datacard.
                if(checkedId==R.id.rechargeType1){
                    rechargeType="prepaid";
                }
                else if (checkedId==R.id.rechargeType2){
                    rechargeType="postpaid";
                }
                else if (checkedId==R.id.rechargeType3){
                    rechargeType="dtv";
                }
                else{
                    rechargeType="datacard";
                }
            }
        });
    }
    public void operatorSpinnerFuntion(){
        operatorSpinner=(Spinner)findViewById(R.id.operatorSpinner);
        // The anonymous adapter styles both the closed spinner (white, 20sp) and the open list
        // (black, 24sp) in the custom font.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,operator_arrays) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // Reloads the font asset on every call and stores it in the shared spinnerFace
                // field, which getDropDownView then reuses instead of loading its own.
                spinnerFace = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");
                TextView v =(TextView) super.getView(position, convertView, parent);
                v.setTypeface(spinnerFace);
                v.setTextColor(Color.WHITE);
                v.setTextSize(20);
                return v;
            }
            public View getDropDownView(int position, View convertView,android.view.ViewGroup parent) {
                TextView v =(TextView) super.getDropDownView(position, convertView, parent);
                v.setTypeface(spinnerFace);
                v.setTextColor(Color.BLACK);
                v.setTextSize(24);
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operatorSpinner.setAdapter(adapter);
    }
    public void circleSpinnerFuntion(){
        circleSpinner=(Spinner)findViewById(R.id.circleSpinner);
        // Gets the same styling as the operator spinner and writes to the same spinnerFace field.
        ArrayAdapter<String> circleAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,circle_arrays) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                spinnerFace = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");
                TextView v =(TextView) super.getView(position, convertView, parent);
                v.setTypeface(spinnerFace);
                v.setTextColor(Color.WHITE);
                v.setTextSize(20);
                return v;
            }
            public View getDropDownView(int position, View convertView,android.view.ViewGroup parent) {
                TextView v =(TextView) super.getDropDownView(position, convertView, parent);
                v.setTypeface(spinnerFace);
                v.setTextColor(Color.BLACK);
                v.setTextSize(24);
                return v;
            }
        };
        circleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        circleSpinner.setAdapter(circleAdapter);
    }
    /**
     * Starts a new MainActivity instead of finishing this one, so this screen stays on the back
     * stack.
     */
    public void BackButton(View v){
        Intent Intent_for_homeActivity= new Intent(this,MainActivity.class);
        startActivity(Intent_for_homeActivity);
    }
    public void AppDownloadButton(View v){
        // The "NULL" default marks a logged-out user. Such a user is sent to Login and nothing is
        // submitted.
        if(sp.getString("userMobNo","NULL").contains("NULL")){
            Intent Intent_for_loginActivity=new Intent(this,Login.class);
            startActivity(Intent_for_loginActivity);
        }
        else {
            String amountText = amountET.getText().toString();
            String mobileNoText = mobilenoET.getText().toString();

            // Submits only when all of these hold: both fields are filled, the amount is shorter
            // than three characters (so 50 passes and 100 fails), the number is exactly ten
            // characters, a type is chosen, and neither spinner is on Select.
            if(!amountET.getText().toString().equals("") &&!mobilenoET.getText().toString().equals("") && amountText.length()<3 && mobileNoText.length() == 10 && rechargeType!=null && !circleSpinner.getSelectedItem().toString().equals("Select") && !operatorSpinner.getSelectedItem().toString().equals("Select")){
                // Logs the request URL with raw, unencoded values, unlike the encoded URL that is
                // actually sent.
                Log.e("URLS","https://recharge-api.example/handler/recharge.ashx?mobnumber="+sp.getString("userMobNo","000")+"&rechargeamount="+amountET.getText()+"&rechargestatus="+mobilenoET.getText()+"&rechargetype="+rechargeType+"&rechargeoperator="+operatorSpinner.getSelectedItem().toString()+"&rechargestate="+circleSpinner.getSelectedItem().toString());

                String balanceText = sp.getString("userBalance","0.00");
                // Strips the last three characters, which are the decimal point and two decimals.
                // So "150.00" becomes "150" and parses to 150.
                String balanceRupees = balanceText.substring(0, balanceText.length() - 3);
                Integer balance=Integer.parseInt(balanceRupees);
                Integer amount=Integer.parseInt(amountText);

                // For example, balance 150 and amount 99 goes on to the request, while balance 50
                // and amount 99 shows the alert without any network call. The stored balance is
                // not changed here.
                if(balance>=amount){
                    // Non-cancelable, so the screen stays blocked until onPostExecute dismisses
                    // the dialog.
                    dialog = new ProgressDialog(this);
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.setMessage("Loading. Please wait...");
                    dialog.show();

                    // The mobnumber parameter carries the logged-in user's number, while the
                    // number typed into the form travels in rechargestatus.
                    String stringURL="https://recharge-api.example/handler/recharge.ashx?mobnumber="+encodeParam(sp.getString("userMobNo", "000"))+"&rechargeamount="+encodeParam(amountET.getText().toString())+"&rechargestatus="+encodeParam(mobilenoET.getText().toString())+"&rechargetype="+encodeParam(rechargeType)+"&rechargeoperator="+encodeParam(operatorSpinner.getSelectedItem().toString())+"&rechargestate="+encodeParam(circleSpinner.getSelectedItem().toString());
                    // A new UrlRequest is created on each tap because an AsyncTask instance can be
                    // executed only once.
                    new UrlRequest().execute(stringURL);}
                else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Recharge Error");
                    alertDialog.setMessage("Sorry you don't have enough balance to make this recharge");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();

                }


            }
            else{
                Toast.makeText(this,"Please check all fields",Toast.LENGTH_SHORT).show();
            }
        }
    }
    // Field and spinner values may contain spaces and '&', so they must be escaped for the query string
    private static String encodeParam(String value){
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
    /**
     * Called from onPostExecute when the response contains "success". OK opens MainActivity.
     */
    void alertDialogSuccess(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Recharge Success");
        alertDialog.setMessage("Your recharge request went successful.");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent Intent_for_homeActivity=new Intent(Recharge.this,MainActivity.class);
                startActivity(Intent_for_homeActivity);
            }
        });
        alertDialog.show();
    }
    /**
     * Called for a null result or for any response that lacks "success". OK also opens
     * MainActivity.
     */
    void alertDialogError(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Recharge Error");
        alertDialog.setMessage("Your recharge request went unsuccessful. Please try agian later");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent Intent_for_homeActivity=new Intent(Recharge.this,MainActivity.class);
                startActivity(Intent_for_homeActivity);
            }
        });
        alertDialog.show();
    }
    /**
     * Runs the GET request on a background thread. It passes the whole response body, or null
     * after any I/O failure, to onPostExecute on the main thread.
     */
    public class UrlRequest extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                // Lines are joined without separators, which is enough because the result only
                // gets a substring check.
                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                return buffer.toString();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after the return too, so the connection and reader are
                // released on both success and failure.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when one of the exceptions above was caught.
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // String.valueOf turns a null result into the text "null" for the log.
            Log.e("LOGINLOG",String.valueOf(result));
            dialog.dismiss();
            // A case-sensitive substring test on the raw body; a null result goes to the error
            // alert.
            if(result != null && result.contains("success")){
                alertDialogSuccess();

            }
            else{
                alertDialogError();
            }
        }
    }
}

/*
 * Shows one offer passed in through Intent extras and lets the user download its app after the
 * offer is recorded on a server. onCreate fills the views from the extras. onResume lists
 * installed packages; if the offer's app is found, it disables the download button, or shows the
 * install note when a download was already requested. AppDownloadButton sends a user with no saved
 * number to Login. Otherwise it starts ActiveIntentService and runs UrlRequest with a generated
 * request id, and UrlRequest opens the app link when the server answers "success". The dialog
 * field is shared by these steps.
 */
package com.example.apple.gettalk_test;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class OfferDetails extends AppCompatActivity {

    TextView OfferDetailsTV;
    TextView AppName;
    Button OfferBTN;
    ImageView DownloadBTN;
    ImageView AppIcon;
    Button termsBTN;
    Button aboutBTN;
    Button closeBTN;
    TextView OfferPrice;
    TextView Installnote;
    String offerDetailsStr;
    String offerTermsStr;
    String offerAmount;
    String appID,appSize,appURL;
    String appName;
    String offerID;
    private ProgressDialog dialog;

    SharedPreferences sp;
    /**
     * Request id sent to the server and appended to appURL after a successful reply, so both use
     * the same value.
     */
    int randomNumber;
    ArrayList<String> InstalledAppArray = new ArrayList<String>();
    /**
     * Stays 0 until a download is requested in this activity instance; onResume uses it to choose
     * between the "already have" state and the install note.
     */
    int downloadCheck=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Fresco.initialize(getApplicationContext());
            setContentView(R.layout.offer_details);
        }catch (Exception e){
            e.printStackTrace();
        }

        //Button Declarations
        getSupportActionBar().hide();
        findViewById(R.id.noteLayout).setVisibility(View.GONE);
        AppName = (TextView) findViewById(R.id.appname);
        OfferPrice = (TextView) findViewById(R.id.offerPrice);
        OfferDetailsTV = (TextView) findViewById(R.id.offerdetails);
        Installnote = (TextView) findViewById(R.id.installnote);
        OfferBTN = (Button) findViewById(R.id.downloadbtn);
        AppIcon = (ImageView) findViewById(R.id.icon);
        termsBTN = (Button) findViewById(R.id.terms_btn);
        aboutBTN = (Button) findViewById(R.id.about_btn);
        closeBTN = (Button) findViewById(R.id.closeBTN);

        // getExtras() must be non-null, so the starting Intent has to carry these extras.
        offerID = this.getIntent().getExtras().getString("OfferID");
        this.appName = this.getIntent().getExtras().getString("AppName");
        offerDetailsStr = this.getIntent().getExtras().getString("OfferDetails");
        offerTermsStr = this.getIntent().getExtras().getString("Terms");
        String appIcon = this.getIntent().getExtras().getString("AppIcon");
        appURL = this.getIntent().getExtras().getString("AppURL");
        offerAmount = this.getIntent().getExtras().getString("Amount");
        appSize = this.getIntent().getExtras().getString("Size");
        appID = this.getIntent().getExtras().getString("AppID");
        AppName.setText(appName);
        // The text view starts with the terms, the same text termsBtn shows.
        OfferDetailsTV.setText(offerTermsStr);

        //Custom Font for the application
        Typeface face= Typeface.createFromAsset(getAssets(),
                "fonts/melbourneregular.ttf");

        String path= "res:/" + R.drawable.bg_offer;
        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.bgImage);
        draweeView.setImageURI(Uri.parse(path));

        AppName.setTypeface(face);
        OfferDetailsTV.setTypeface(face);
        OfferDetailsTV.setMovementMethod(new ScrollingMovementMethod());
        OfferBTN.setTypeface(face);
        termsBTN.setTypeface(face);
        aboutBTN.setTypeface(face);
        OfferPrice.setTypeface(face);
        Installnote.setTypeface(face);
        closeBTN.setTypeface(face);

        OfferBTN.setText("DOWNLOAD APP - "+appSize+"MB");

        // Drops the last three characters of the amount, e.g. "150.00" becomes "150"; the amount
        // must be at least three characters long.
        OfferPrice.setText("\u20B9"+offerAmount.substring(0, offerAmount.length() - 3));
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(appIcon, AppIcon);

        sp = getSharedPreferences("user_details", MODE_PRIVATE);
    }
    @Override
    public  void onResume(){
        super.onResume();
        Log.e("OPENLOG","OPEN");
        dialog = new ProgressDialog(OfferDetails.this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("Loading. Please wait...");
        dialog.show();

        // GET_META_DATA adds metadata to each entry, but only the package names are used.
        List<ApplicationInfo> packages =
                this.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            // InstalledAppArray is never cleared, so each resume appends the full list again;
            // repeated matches only reapply the same view changes.
            InstalledAppArray.add(packageInfo.packageName);
        }
        for (int i1 = 0; i1 < InstalledAppArray.size(); i1++) {
            String checkName = InstalledAppArray.get(i1);
            // matches treats appID as a regular expression that must cover the whole package name,
            // so a '.' in the id also matches any character.
            if (checkName.matches(appID)) {
                // Before any download request, an installed app disables the button. After one,
                // coming back with the app installed shows the install note and hides both tabs.
                if(downloadCheck == 0) {
                    OfferBTN.setText("YOU ALREADY HAVE THIS APP");
                    OfferBTN.setEnabled(false);
                    OfferBTN.setTextColor(Color.BLACK);
                }
                else {
                    findViewById(R.id.noteLayout).setVisibility(View.VISIBLE);
                    aboutBTN.setVisibility(View.INVISIBLE);
                    termsBTN.setVisibility(View.INVISIBLE);
                }
            }
        }
        dialog.dismiss();
    }

    // On closing of the Offer Page
    public void closeButton(View v){
        // Starts MainActivity without calling finish, so this activity is not closed here.
        Intent Intent_for_homeActivity = new Intent(this, MainActivity.class);
        startActivity(Intent_for_homeActivity);
    }
    // Onclick back button
    public void BackButton(View v){
        Intent Intent_for_homeActivity = new Intent(this, MainActivity.class);
        startActivity(Intent_for_homeActivity);
    }

    // Application download onclick button.
    public  void AppDownloadButton(View v){

        // Condition checks if the user is known or Not.
        // If unknown redirect to registration page
        if(sp.getString("userMobNo", "NULL").contains("NULL")) {
            Intent Intent_for_loginActivity = new Intent(this, Login.class);
            startActivity(Intent_for_loginActivity);
        }else {
            // Passes the offer's app id, the saved number and the app name under the keys "appid",
            // "userno" and "appname".
            Intent msgIntent = new Intent(this, ActiveIntentService.class);
            msgIntent.putExtra("appid", appID);
            String USERNO = sp.getString("userMobNo","0");
            msgIntent.putExtra("userno", USERNO);
            msgIntent.putExtra("appname", appName);
            startService(msgIntent);

            dialog = new ProgressDialog(OfferDetails.this);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setMessage("Loading. Please wait...");
            dialog.show();
            // Set before the request so the next onResume treats a found package as a fresh
            // install.
            downloadCheck=1;
            // nextInt(899999) + 65 gives 65 to 900063. Adding the 12-hour clock hour (0–11) and
            // the minute (0–59), e.g. 1000 + 3 + 20, gives a request id of 1023.
            int random = new Random().nextInt(899999) + 65;
            Calendar c = Calendar.getInstance();
            int Hour = c.get(Calendar.HOUR);
            int Min = c.get(Calendar.MINUTE);
            randomNumber = random+Hour+Min;
            Log.e("URL_LOG", "https://offers.example/handler/request.ashx?requestid="+randomNumber+"&offerid="+offerID+"&mobnumber="+sp.getString("userMobNo","ERROR")+"&amount="+offerAmount);
            // The offer id, saved number and full amount are concatenated into the query string as
            // they are.
            new UrlRequest().execute("https://offers.example/handler/request.ashx?requestid="+randomNumber+"&offerid="+offerID+"&mobnumber="+sp.getString("userMobNo","ERROR")+"&amount="+offerAmount);
        }
    }


    // Button Onclick to change the text
    public void termsBtn(View v){
        OfferDetailsTV.setText(offerTermsStr);
        // Alpha 1 marks the selected tab and 0.3 the other; aboutBtn does the reverse and shows
        // the details text.
        termsBTN.setAlpha(1);
        aboutBTN.setAlpha(0.3f);
    }
    // Button Onclick to change the text
    public void aboutBtn(View v){
        OfferDetailsTV.setText(offerDetailsStr);
        termsBTN.setAlpha(0.3f);
        aboutBTN.setAlpha(1);

    }

    /**
     * Reads the whole response of a GET to params[0] on a background thread. Lines are joined with
     * no separator, and null is returned on a malformed URL or I/O error.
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
                // Runs after the return above too, so the connection and reader are released on
                // success and failure alike.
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
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("LOGINLOG",String.valueOf(result));
            // Dismisses the dialog shown by AppDownloadButton whatever the outcome.
            dialog.dismiss();
            // Any reply containing "success" anywhere counts; the link opened is appURL followed
            // directly by the request id, e.g. 1023.
            if(result != null && result.contains("success")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL+randomNumber));
                startActivity(intent);
            }

        }
    }
}

/*
 * Posts a notification registration id to a web endpoint, then sets a flag in shared preferences
 * once any reply arrives. onHandleIntent copies the three string extras into fields and starts a
 * DatabaseWebserviceHandler task. The task's doInBackground sends the id as a form POST and reads
 * the whole reply into val. Its onPostExecute writes the flag only when that reply is non-null.
 * The task reads REGID from the outer instance, so the extras must be copied before the task
 * starts.
 */
package com.example.apple.gettalk_test;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass that registers the notification id
 * with the web service on a separate handler thread.
 */
public class NotificationRegCallintent extends IntentService {

    /**
     * Intent extra keys read by onHandleIntent; a caller using any other key leaves the matching
     * field null.
     */
    public static final String PARAM_IN_APPNAME = "appname";
    public static final String PARAM_IN_USERNO= "userno";
    public static final String PARAM_IN_NOTIFICATIONID = "appid";
    public static final String PARAM_OUT_MSG = "omsg";
    TextView tv;

    ProgressDialog progressDialog;
    /**
     * Reply body; stays null if the request or read fails, which makes onPostExecute skip the
     * preference write.
     */
    String val;
    InputStream is;
    String line;
    JSONObject obj;
    String outputString="";
    int status=0;
    String USERNO = "";
    String REGID = "";
    String APPNAME = "";

    public NotificationRegCallintent() {
        super("NotificationRegCallintent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gets data from the incoming Intent
        REGID = intent.getStringExtra(PARAM_IN_NOTIFICATIONID);
        USERNO = intent.getStringExtra(PARAM_IN_USERNO);
        APPNAME = intent.getStringExtra(PARAM_IN_APPNAME);
        // Runs only after the fields are set, because the task's background step reads REGID from
        // this instance.
        repeater();
        Log.e("test334","onintent");
    }
    private void repeater(){
        new NotificationRegCallintent.DatabaseWebserviceHandler().execute();

    }
    public class DatabaseWebserviceHandler extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            try{
                progressDialog.setMessage("Please wait, connection establishing");
                progressDialog.show();
            } catch (Exception ex) {
            }
        }


        protected String doInBackground(String... params) {


            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // The form carries only the id and a fixed status of "noreg"; USERNO and APPNAME
                // are not sent.
                nameValuePairs.add(new BasicNameValuePair("regid", REGID));
                nameValuePairs.add(new BasicNameValuePair("status", "noreg"));
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.example/ready/add_notification_user.php");

                try {
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse httpresponse = httpclient.execute(httppost);
                    HttpEntity httpentity = httpresponse.getEntity();
                    is = httpentity.getContent();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Decodes the reply as ISO-8859-1 with an 8-character buffer and puts a newline
                // back after each line, so a one-line reply "ok" becomes "ok\n".
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                val = sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream on every path, including when an exception skipped the close
                // above.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return val;

        }

        @Override

        protected void onPostExecute(String result) {
            Log.e("test334",String.valueOf(result));
            // Any non-null body counts, whatever its content; only a failed request or read leaves
            // result null.
            if (result != null) {
                SharedPreferences sp = getSharedPreferences("user_details", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Writes "loginIntentCheck" = "1" into the "user_details" file; commit writes
                // synchronously before returning.
                editor.putString("loginIntentCheck", "1");
                editor.commit();
            }
        }
    }
}

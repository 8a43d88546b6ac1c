/*
 * Receives an app id, user number and app name in an Intent, stores them in fields, and starts a
 * background task that posts the number and app name as a form to the backend. The task reads the
 * reply as text and logs it once it returns to the main thread. Its stream, line and result live
 * on the service, so every task instance shares them, and the extras must be copied into fields
 * before the task is started.
 */
package com.example.apple.gettalk_test;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActiveIntentService extends IntentService {

    /**
     * Extra keys the caller must use; getStringExtra returns null for an absent key, and the task
     * then sends that null value.
     */
    public static final String PARAM_IN_APPID = "appid";
    public static final String PARAM_IN_USERNO = "userno";
    public static final String PARAM_IN_APPNAME = "appname";
    public static final String PARAM_OUT_MSG = "omsg";
    /**
     * Working state of the background task (response stream, current line, last reply), kept on
     * the service rather than inside the task.
     */
    InputStream is;
    String line;
    String val;
    JSONObject obj;
    TextView tv;
    String outputString = "";
    ProgressDialog p1;

    public ActiveIntentService()   //constructor
    {
        super("ActiveIntentService");
    }

    int status = 0;
    /**
     * Set in onHandleIntent before any task is started, and read later on the task's worker
     * thread.
     */
    String USERNO = "";
    String APPID = "";
    String APPNAME = "";

    @Override
    protected void onHandleIntent(Intent intent) {

        APPID = intent.getStringExtra(PARAM_IN_APPID);
        USERNO = intent.getStringExtra(PARAM_IN_USERNO);
        APPNAME = intent.getStringExtra(PARAM_IN_APPNAME);

        repeater();

    }

    /**
     * execute returns at once, so onHandleIntent finishes while the request is still running on
     * the AsyncTask thread.
     */
    private void repeater() {

            new DatabaseWebserviceHandler().execute();

    }

    private void checkAppInstalled() {

        ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mngr.getRunningAppProcesses();

        for (int i = 0; i < processList.size(); i++) {
            if (processList.get(i).processName.equals(APPID)) {

                status = 1;
                new DatabaseWebserviceHandler().execute();

            }
        }
        repeater();
    }

    /**
     * The String parameters are never read; all input comes from the service's USERNO and APPNAME
     * fields.
     */
    public class DatabaseWebserviceHandler extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // p1 is never created here, so failures are ignored
            try {
                p1.setMessage("Please wait, connection establishing");
                p1.show();
            } catch (Exception ex) {

            }
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // The backend receives the form fields mobilenumber and app.
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("mobilenumber", USERNO));
                nameValuePairs.add(new BasicNameValuePair("app",APPNAME));
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost("https://backend.example/ready/add_installapp_list.php");



                // Only an encoding failure is caught here; if it happens, is keeps its old value
                // or null, the reader below throws, and the outer catch absorbs that.
                try {
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse httpresponse = httpclient.execute(httppost);
                    HttpEntity httpentity = httpresponse.getEntity();
                    is = httpentity.getContent();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Decodes as ISO-8859-1 with an 8-char buffer and adds a newline after each line,
                // so a one-line reply "ok" becomes "ok\n".
                BufferedReader bufreader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder strbuilder = new StringBuilder();


                while ((line = bufreader.readLine()) != null) {
                    strbuilder.append(line + "\n");
                }

                is.close();                              //closing the InputStream we created.


                val = strbuilder.toString(); // creating the string from our string builder.

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream on every path, including when reading threw before the close
                // above.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Returns the shared field, so after a failure this is null or an earlier reply.
            return val;
        }


        @Override
        protected void onPostExecute(String val) {
            // String.valueOf turns a null result into the text "null", so the log call always gets
            // a string.
            Log.e("test334", String.valueOf(val));
        }
    }


}

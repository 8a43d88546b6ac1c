/*
 * Shows the logged-in user's credit history as a list. onCreate loads the layout and background
 * image, then reads the stored mobile number: with none it shows the login button; otherwise it
 * starts JSONTask with a URL that carries the number and shows a progress dialog. The task fetches
 * the reply and parses it into appListArray on a background thread. onPostExecute runs on the main
 * thread, dismisses the dialog, binds the list, and shows the empty-history image when no rows
 * were added.
 */
package com.example.apple.gettalk_test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends Activity {
    ListView lvHistory;
    SharedPreferences sp;
    ImageView noHistory;
    ImageView LoginBTN;
    Button btn;
    private ProgressDialog dialog;
    ArrayList<String> appNameArray = new ArrayList<String>();

    ArrayList<String> appPriceArray = new ArrayList<String>();
    ArrayList<String> appListArray = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fresco must be initialized before a layout with a SimpleDraweeView is inflated;
            // failures are only logged, so the lookups below can return null.
            Fresco.initialize(getApplicationContext());
            setContentView(R.layout.history);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        lvHistory=(ListView)findViewById(R.id.appslistView);
        noHistory = (ImageView) findViewById(R.id.historyNO);
        LoginBTN=(ImageView)findViewById(R.id.loginBTN);

        dialog = new ProgressDialog(this);
       dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("Loading. Please wait...");

        // Builds a Fresco resource URI from the drawable's id.
        String path = "res:/" + R.drawable.bg_history;
        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.bgImage);
        draweeView.setImageURI(Uri.parse(path));

        sp = getSharedPreferences("user_details", Context.MODE_PRIVATE);

        // The default "NULL" marks a user who never logged in; because contains is used, any
        // stored number that includes "NULL" also counts as logged out.
        if(sp.getString("userMobNo","NULL").contains("NULL")){
            LoginBTN.setVisibility(View.VISIBLE);
        }else{

            // The dialog is shown after execute, which is still in time: onPostExecute is posted
            // to the main thread and cannot run until onCreate returns.
            new JSONTask().execute("https://backend.example/ready/viewpunch.php?empnumber="+sp.getString("userMobNo","NULL"));
              dialog.show();
        }


    }
    public class JSONTask extends AsyncTask<String,String,String>
    {

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection =null;
            BufferedReader reader=null;

            try {
                URL url =new URL(params[0]);
                connection =(HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream=connection.getInputStream();
                reader=new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer =new StringBuffer();
                String line="";
                while((line=reader.readLine())!=null){
                    buffer.append(line);
                }
                String finalJson=buffer.toString();
                // Expects a top-level object with a "History" array; an entry that lacks
                // officename or an integer status throws JSONException, which stops the loop but
                // keeps the rows already added.
                JSONObject parentObject=new JSONObject(finalJson);
                JSONArray parentArray=parentObject.getJSONArray("History");
                for (int i=0; i<parentArray.length();i++){
                    JSONObject finalObject=parentArray.getJSONObject(i);
                    Log.e("JSON",finalObject.toString());
                    String appName=finalObject.getString("officename");
                    Integer appPrice=finalObject.getInt("status");

                    // For example, officename "A" with status 10 becomes "   A  -  ₹10 -
                    // Credited".
                    appListArray.add("   "+ appName + "  -  ₹" + appPrice + " - Credited");

                }

                // The empty string marks success and the catch paths fall through to null, but
                // onPostExecute never reads the value.
                return "";
            }catch (MalformedURLException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if(connection !=null){
                    connection.disconnect();
                }
                try {
                    if(reader !=null){
                        reader.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            dialog.dismiss();

            // Binds the shared list, so after a failed request it shows whatever rows were parsed
            // before the error.
            ArrayAdapter<String> listAdapter= new ArrayAdapter<String>(History.this, R.layout.history_row, appListArray);
            lvHistory.setAdapter(listAdapter);

            // Swaps the list for the no-history image when no rows were added, whether the request
            // succeeded or failed.
            if(appListArray.size() == 0){
                lvHistory.setVisibility(View.GONE);
                noHistory.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * The View parameter matches an XML onClick handler; it starts a new MainActivity instead of
     * finishing this one.
     */
    public void BackButton(View v)
    {

        Intent Intent_for_homeActivity = new Intent(History.this, MainActivity.class);
        startActivity(Intent_for_homeActivity);
    }
}

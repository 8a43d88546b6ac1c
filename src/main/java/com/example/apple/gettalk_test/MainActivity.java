/*
 * Fills the offers list from a JSON feed and builds a navigation drawer. For a stored user it also
 * refreshes their id and balance and registers for push notifications until that has been done
 * once. All network work runs in AsyncTasks that call the static download helper off the main
 * thread; onPostExecute then updates the adapters and the user_details preferences. Those
 * preferences tie it to other screens. userMobNo gates the user requests, userID and userBalance
 * are stored for later screens, and a loginIntentCheck of "1" stops repeat registration.
 */
package com.example.apple.gettalk_test;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    ListView offersList;
    ListView drawerList;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    ArrayAdapter<JsonModels> offerAdapter;
    SharedPreferences sp;
    Typeface face;
    /**
     * Indexed directly by the drawer's click position, so its order must match drawerItems. A
     * drawer item with no class at its index here would throw ArrayIndexOutOfBoundsException on
     * tap.
     */
    final Class<?>[] drawerScreens = {Recharge.class, History.class, Invite.class, Settings.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fresco is initialized before setContentView so any drawee views in the layout can be
            // inflated.
            Fresco.initialize(getApplicationContext());
            setContentView(R.layout.activity_main);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // OfferDetails shows the offer's icon through ImageLoader
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        //Custom Font for the application
        face = Typeface.createFromAsset(getAssets(), "fonts/melbourneregular.ttf");

        offersList = (ListView) findViewById(R.id.offersList);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the action bar's home button to the drawer; syncState draws the icon for
        // the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        ObjectDrawerItem[] drawerItems = {new ObjectDrawerItem(face, "RECHARGE"), new ObjectDrawerItem(face, "HISTORY"),
                new ObjectDrawerItem(face, "INVITE FRIENDS"), new ObjectDrawerItem(face, "SETTINGS")};
        drawerList.setAdapter(new ArrayAdapter<ObjectDrawerItem>(this, android.R.layout.simple_list_item_1, drawerItems) {
            // Each row shows the item's own name and typeface rather than its toString, so
            // ObjectDrawerItem needs no text form.
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setText(getItem(position).name);
                v.setTypeface(getItem(position).face);
                return v;
            }
        });
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, drawerScreens[position]));
            }
        });

        // Starts empty. OffersTask adds the offers once the feed arrives, and addAll refreshes the
        // list.
        offerAdapter = new ArrayAdapter<JsonModels>(this, R.layout.offer_row) {
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row keeps its old contents, so every view below must be set for each
                // position or values from another offer would show.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.offer_row, parent, false);
                JsonModels offer = getItem(position);
                TextView title = (TextView) row.findViewById(R.id.offerTitle);
                TextView details = (TextView) row.findViewById(R.id.offerSmallDetails);
                TextView amount = (TextView) row.findViewById(R.id.offerAmount);
                title.setText(offer.getAppName());
                details.setText(offer.getSmallOfferDetails());
                // Prefixes the rupee sign to the price string as the feed sends it, so "10.00"
                // shows as the sign followed by "10.00".
                amount.setText("\u20B9" + offer.getOfferPrice());
                title.setTypeface(face);
                details.setTypeface(face);
                amount.setTypeface(face);
                ImageLoader.getInstance().displayImage(offer.getAppIcon(), (ImageView) row.findViewById(R.id.offerIcon));
                return row;
            }
        };
        offersList.setAdapter(offerAdapter);
        offersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Everything the details screen is opened with comes from the already loaded offer
                // under these extra keys, so renaming a key here breaks the receiver.
                JsonModels offer = offerAdapter.getItem(position);
                Intent Intent_for_OfferDetails = new Intent(MainActivity.this, OfferDetails.class);
                Intent_for_OfferDetails.putExtra("OfferID", offer.getofferID());
                Intent_for_OfferDetails.putExtra("AppName", offer.getAppName());
                Intent_for_OfferDetails.putExtra("OfferDetails", offer.getOfferDetails());
                Intent_for_OfferDetails.putExtra("Terms", offer.getOfferTerms());
                Intent_for_OfferDetails.putExtra("AppIcon", offer.getAppIcon());
                Intent_for_OfferDetails.putExtra("AppURL", offer.getAppURL());
                Intent_for_OfferDetails.putExtra("Amount", offer.getOfferPrice());
                Intent_for_OfferDetails.putExtra("Size", offer.getAppSize());
                Intent_for_OfferDetails.putExtra("AppID", offer.getAppID());
                startActivity(Intent_for_OfferDetails);
            }
        });

        // Started before sp is assigned. That is harmless because each task's onPostExecute runs
        // on the main thread only after onCreate has returned, by which time sp is set.
        new OffersTask().execute("https://offers.example/handler/offers.ashx");

        sp = getSharedPreferences("user_details", MODE_PRIVATE);
        // A missing number defaults to "NULL", which a ten-digit number never contains, so passing
        // the check means a user is signed in.
        String userMobNo = sp.getString("userMobNo", "NULL");
        if (!userMobNo.contains("NULL")) {
            new UserDetailsTask().execute("https://backend.example/ready/userdetails.php?mobilenumber=" + userMobNo);
            // Any value other than "1", including an absent key, triggers registration on every
            // launch until the flag is written.
            if (!sp.getString("loginIntentCheck", "0").equals("1")) {
                new NotificationRegTask().execute(userMobNo);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the home-button tap first; other items fall through to the
        // default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    // Reads the whole answer of a GET request; null when the server can't be reached.
    static String download(String address) {
        HttpURLConnection connection = null;
        try {
            // getInputStream throws IOException for error status codes as well as for unreachable
            // hosts, so both end as null. A malformed address also throws IOException before
            // connection is set.
            connection = (HttpURLConnection) new URL(address).openConnection();
            InputStream stream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder buffer = new StringBuilder();
            String line;
            // readLine strips line terminators and they are not added back, so a reply with lines
            // "a" and "b" comes back as "ab"; JSON parsing is unaffected.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on success and on failure; the null check covers a malformed
            // address, where openConnection was never reached.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public class OffersTask extends AsyncTask<String, String, JsonModels[]> {
        @Override
        protected JsonModels[] doInBackground(String... params) {
            try {
                // Gson returns null for a null string, so a failed download becomes a null result;
                // malformed JSON is caught and also becomes null.
                return new Gson().fromJson(download(params[0]), JsonModels[].class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JsonModels[] result) {
            if (result != null) {
                // On null the list simply stays empty; nothing retries the feed.
                offerAdapter.addAll(result);
            }
        }
    }

    public class UserDetailsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return download(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                return;
            }
            try {
                // Expects an object with userID and balance. A missing key throws before commit,
                // so nothing from a partial reply is saved.
                JSONObject user = new JSONObject(result);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("userID", user.getString("userID"));
                editor.putString("userBalance", user.getString("balance"));
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Registers for push notifications once per sign-in; NotificationRegCallintent then sets loginIntentCheck.
    public class NotificationRegTask extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread.
         */
        String userNo;

        @Override
        protected String doInBackground(String... params) {
            userNo = params[0];
            try {
                // The blocking network call is why this runs in doInBackground. On failure it
                // returns null and no service is started, so loginIntentCheck stays unset and the
                // next launch tries again.
                return GoogleCloudMessaging.getInstance(getApplicationContext()).register(ApplicationConstants.GOOGLE_PROJ_ID);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String regId) {
            if (regId != null) {
                Intent msgIntent = new Intent(MainActivity.this, NotificationRegCallintent.class);
                msgIntent.putExtra(NotificationRegCallintent.PARAM_IN_NOTIFICATIONID, regId);
                msgIntent.putExtra(NotificationRegCallintent.PARAM_IN_USERNO, userNo);
                msgIntent.putExtra(NotificationRegCallintent.PARAM_IN_APPNAME, getString(R.string.app_name));
                startService(msgIntent);
            }
        }
    }
}

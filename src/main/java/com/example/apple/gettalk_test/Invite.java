/*
 * Invite screen: onCreate loads the layout, hides the action bar and sets the background through
 * Fresco. inviteBTN checks the stored login and, for a logged-in user, opens a share chooser with
 * a plain-text message containing that user's invite ID; BackButton opens MainActivity.
 */
package com.example.apple.gettalk_test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

public class Invite extends AppCompatActivity{
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Fresco.initialize(getApplicationContext());
            setContentView(R.layout.invite);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        getSupportActionBar().hide();

        String path = "res:/" + R.drawable.bg_invite;
        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.bgImage);
        draweeView.setImageURI(Uri.parse(path));

    }
    public void inviteBTN(View v)
    {
        sp = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        // Uses the same logged-out test as the history screen: a missing number reads as "NULL",
        // and sharing is refused with a toast.
        if(sp.getString("userMobNo","NULL").contains("NULL")){
            Toast.makeText(Invite.this, "Please Login To Invite", Toast.LENGTH_SHORT).show();

        }else {

            // A missing userID falls back to "NULL", and that text is placed in the message as it
            // is.
            String shareBody = "Install FreeTM App on your phone to earn free talktime upto Rs.200 daily. Use my Invite ID " + sp.getString("userID", "NULL") + "." + "http://invite.example/getfreetm";
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // createChooser shows the app picker every time instead of using a remembered default.
            startActivity(Intent.createChooser(sharingIntent, "FreeTM Invite Via"));
        }
    }
    public void BackButton(View v)
    {
        Intent Intent_for_homeActivity = new Intent(Invite.this, MainActivity.class);
        startActivity(Intent_for_homeActivity);
    }
}

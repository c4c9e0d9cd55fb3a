/*
 * Builds the settings screen and opens a mail app addressed to ActivityConfig.EMAIL_ADDRESS when
 * the contact row is tapped; the action bar's Up arrow closes the screen.
 */
package com.sellerex.jr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

/**
 * Shows the app's name and a way to write to the developer at ActivityConfig.EMAIL_ADDRESS.
 */
public class ActivitySettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.settingsContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_SENDTO with a mailto: URI resolves only to apps that send mail; when
                    // none is installed, startActivity throws and the toast below is shown instead
                    // of a crash.
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ActivityConfig.EMAIL_ADDRESS)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ActivitySettings.this, "No app can send mail!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // android.R.id.home is the id the Up arrow reports; finishing returns to whichever
            // screen opened settings.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

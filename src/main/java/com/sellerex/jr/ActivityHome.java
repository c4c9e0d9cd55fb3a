/*
 * Builds the home screen. It has a search bar that opens a typed web address or else a Google
 * search, a four-column grid of websites built from ActivityConfig's parallel arrays, buttons for
 * downloads, settings and rating the app, and a banner and a fullscreen ad. onCreate wires all of
 * these and ends by asking for storage write permission on API 23 and above. A denial shows a
 * dialog that cannot be cancelled: it either asks again or finishes the activity. Pressing back
 * does not leave the screen directly and only offers a Snackbar action that finishes it.
 */
package com.sellerex.jr;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.jr.adapter.AdapterHomeMainWebsites;
import com.sellerex.jr.model.ModelHomeWebsites;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ActivityHome extends AppCompatActivity {

    ImageView homeRateApp, homeSettings, homeDownloads;
    RecyclerView homeMainWebsites;
    AdapterHomeMainWebsites adapterHomeMainWebsites;
    ArrayList<ModelHomeWebsites> homeWebsiteArray;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult never compares against
     * it.
     */
    int INT_WRITE_STORAGE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Starts loading the interstitial before any view is wired; it shows itself whenever the
        // load completes.
        showFullscreenAd();
        homeRateApp = findViewById(R.id.homeRate); homeSettings = findViewById(R.id.homeSettings);
        homeDownloads = findViewById(R.id.homeDownloads);

        homeDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityHome.this, ActivityDownload.class));
            }
        });

        homeSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityHome.this,ActivitySettings.class));
            }
        });

        homeRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market scheme opens the store app. If no activity handles it, startActivity
                // throws ActivityNotFoundException and the catch falls back to the web page for
                // the same package id.
                Uri targetUri = Uri.parse("market://details?id=" + ActivityHome.this.getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, targetUri);
                // The store page opens as its own document task and is not kept in this app's
                // history.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // The fallback intent carries none of the flags above.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ActivityHome.this.getPackageName())));
                }
            }
        });

        //Prepare Search Bar
        initiateSearchBar();

        //Prepare Main Websites
        initializeMainWebsites();

        //Prepare AdMob
        showAdMobBanner();

        //Ask Storage Permission
        askStoragePermission();
    }

    private void initiateSearchBar() {
        ImageView searchImg = findViewById(R.id.searchImg);
        final EditText searchEdt = findViewById(R.id.searchEdt);
        // Only the keyboard's search action is handled and consumed by returning true; any other
        // action returns false, so default editor handling continues.
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if(id == EditorInfo.IME_ACTION_SEARCH){
                    //Hide the keyboard and use the input of EditText
                    searchEdt.clearFocus();
                    // Hides the soft keyboard before leaving for the web view so it does not stay
                    // open.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
                    performSearchOrOpenWebsite(searchEdt.getText().toString());
                    return true;
                }
                else{
                    return false;
                }
            }
        });
        // Tapping the search icon follows the same path as the keyboard's search action.
        searchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Hide the keyboard and use the input of EditText
                searchEdt.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
                performSearchOrOpenWebsite(searchEdt.getText().toString());
            }
        });
    }

    private void performSearchOrOpenWebsite(String searchTerm) {
        // The whole input must match the pattern. For example, "example.com" matches and is passed
        // as typed, with no scheme added, while "cats and dogs" fails because of its spaces and
        // becomes a search.
        if (Patterns.WEB_URL.matcher(searchTerm).matches()){
            startActivity(new Intent(ActivityHome.this, ActivityWebView.class).putExtra("passedLink", searchTerm));
        }
        else{
            //Perform Google Search
            // The query is escaped, so characters such as & or # stay part of it.
            searchTerm = Uri.encode(searchTerm, " ").replaceAll(" ", "+");
            // For the input "a b&c", encoding keeps the spaces but turns & into %26, and the
            // spaces then become +, which gives the query q=a+b%26c.
            startActivity(new Intent(ActivityHome.this, ActivityWebView.class).putExtra("passedLink", "https://www.google.com/search?q="+searchTerm));
        }
    }

    private void showAdMobBanner(){
        final RelativeLayout bannerLayout = findViewById(R.id.homeBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = new AdView(ActivityHome.this);
        // The view is added at once but the container becomes visible only in onAdLoaded; if no ad
        // loads, the container keeps the visibility the layout gives it.
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.setAdUnitId(ActivityConfig.ADMOB_BANNER);
        mAdView.loadAd(adRequest);
        bannerLayout.addView(mAdView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initializeMainWebsites() {
        homeWebsiteArray = prepareHomeWebsiteData();
        homeMainWebsites = findViewById(R.id.homeMainWebsites);
        adapterHomeMainWebsites = new AdapterHomeMainWebsites(ActivityHome.this, homeWebsiteArray);
        homeMainWebsites.setItemViewCacheSize(9);
        homeMainWebsites.setDrawingCacheEnabled(true);
        homeMainWebsites.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Four columns, so the twelve configured tiles fill three rows.
        homeMainWebsites.setLayoutManager(new GridLayoutManager(this, 4));
        homeMainWebsites.setAdapter(adapterHomeMainWebsites);
    }

    private ArrayList<ModelHomeWebsites> prepareHomeWebsiteData() {
        ArrayList<ModelHomeWebsites> prepareArray = new ArrayList<>();
        // Each tile takes its title, link and image from the same index of the three config
        // arrays.
        for(int i=0; i<ActivityConfig.stringHomeWebsitesName.length; i++){
            ModelHomeWebsites current = new ModelHomeWebsites();
            current.setTitle(ActivityConfig.stringHomeWebsitesName[i]);
            current.setLink(ActivityConfig.stringHomeWebsitesLink[i]);
            current.setImageId(ActivityConfig.intHomeWebsitesImage[i]);
            prepareArray.add(current);
        }
        return prepareArray;
    }

    private void showFullscreenAd() {
        // Declared final so the listener can call show on it; each onCreate loads and shows a new
        // interstitial.
        final InterstitialAd fullAd = new InterstitialAd(ActivityHome.this);
        fullAd.setAdUnitId(ActivityConfig.ADMOB_INTERSTITIAL);
        fullAd.loadAd(new AdRequest.Builder().build());
        fullAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                fullAd.show();
                super.onAdLoaded();
            }
        });
    }

    /**
     * Always returns true, and the caller ignores the value. Below API 23 the permission is
     * granted at install, so nothing is asked; otherwise the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean askStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        INT_WRITE_STORAGE);
                }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted: that is no answer and changes
        // nothing. requestCode is not checked, so any request result takes this path.
        if (grantResults.length == 0) return;
        // Only one permission is requested, so only the first result is checked.
        switch (grantResults[0]){
            case PackageManager.PERMISSION_GRANTED:
                Toast.makeText(ActivityHome.this, "A", Toast.LENGTH_SHORT).show();
                break;
            default:
                // The dialog cannot be cancelled, so the user must pick a button. GRANT IT asks
                // again and can lead back here after another denial; DENY finishes this activity.
                new AlertDialog.Builder(ActivityHome.this)
                        .setTitle("Permission Required!")
                        .setMessage("We need storage permission to downloaded files")
                        .setPositiveButton("GRANT IT", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                //ask for the permission again
                                askStoragePermission();
                            }
                        })
                        .setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(ActivityHome.this, "Sorry, closing App!", Toast.LENGTH_SHORT).show();
                                dialogInterface.dismiss();
                                // Ends only this activity; the toast tells the user the app is
                                // closing.
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back alone does not leave the screen; only the Snackbar's
        // Close action, available for the long duration, finishes the activity.
        Snackbar.make(findViewById(android.R.id.content), "Close and go to home?", Snackbar.LENGTH_LONG)
                .setActionTextColor(Color.WHITE)
                .setAction("Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).show();
    }
}

/*
 * Hosts an in-app browser: it reads a link from the launching intent, loads it into the
 * NestedWebView, and keeps an editable address bar and refresh/stop icons in step with page loads.
 * Text typed into the bar, or submitted with the search icon or the keyboard's search action, goes
 * through performSearchOrOpenWebsite, which either opens a site or runs a Google search. Downloads
 * offered by a page are turned into a bundle of details and shown in a BottomDialogDownload sheet.
 * The swipeable top bar's open state is tracked in isSwiped so that back presses close the bar
 * before they touch page history. A one-time tour dialog is shown at the end of onCreate.
 */
package com.sellerex.jr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.sellerex.jr.helper.BottomDialogDownload;
import com.sellerex.jr.helper.NestedWebView;

public class ActivityWebView extends AppCompatActivity {

    NestedWebView myWebView;
    String link;
    ImageView barStop;
    ImageView barSearch;
    ImageView barRefresh;
    EditText barSearchEdt;

    BottomNavigationView webBottomView;
    TextView webSwipeHide;
    TextView webSwipeClose;
    View webTopBarDivider;
    SwipeLayout webTopBar;
    Animation slide_down;
    Animation slide_up;

    /**
     * Set by the top bar's swipe listener on open and close, and read by onBackPressed.
     */
    boolean isSwiped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The "passedLink" extra is put there by AdapterHomeMainWebsites when a site tile is
        // tapped.
        if (getIntent() != null) {
            link = getIntent().getExtras().getString("passedLink");
        }

        myWebView = findViewById(R.id.myWebView);

        //ImageViews
        barStop = findViewById(R.id.stopImg);
        barSearch = findViewById(R.id.searchImg);
        barRefresh = findViewById(R.id.refreshImg);


        barSearchEdt = findViewById(R.id.searchEdt);
        webTopBar = findViewById(R.id.webTopBar);
        webSwipeHide = findViewById(R.id.webSwipeHide);
        webSwipeClose = findViewById(R.id.webSwipeClose);
        webTopBarDivider = findViewById(R.id.webTopBarDivider);

        webBottomView = findViewById(R.id.webBottomView);
        barSearchEdt.setText(link);

        // Returning false from this listener keeps the tapped item from being shown as selected,
        // so the bar acts as a row of buttons.
        webBottomView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_back:

                        if (myWebView.canGoBack()) {
                            myWebView.goBack();
                        }

                        break;

                    case R.id.nav_forward:

                        if (myWebView.canGoForward()) {
                            myWebView.goForward();
                        }

                        break;

                    case R.id.nav_download:
                        startActivity(new Intent(ActivityWebView.this, ActivityDownload.class));

                        break;
                    case R.id.nav_home:
                        // The activity only finishes if the Snackbar's Close action is tapped;
                        // letting the Snackbar time out keeps the page open.
                        Snackbar.make(findViewById(R.id.placeSnackBar), "Close and go to home?", Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).setAction("Close", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
                        break;

                    case R.id.nav_settings:

                        startActivity(new Intent(ActivityWebView.this, ActivitySettings.class));
                        break;
                }
                return false;
            }
        });

        // The bar is swiped shut before it is hidden, so the next time it is shown it starts
        // closed.
        webSwipeHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webTopBar.close();
                webTopBar.setVisibility(View.GONE);
            }
        });
        webSwipeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webTopBar.close();
                Snackbar.make(findViewById(R.id.placeSnackBar), "Close and go to home?", Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).setAction("Close", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
            }
        });

        slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);


        //Initial Settings
        myWebView.getSettings().setJavaScriptEnabled(true);
        // This plain client is replaced further down by the client that toggles the refresh and
        // stop icons.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient());


        if (link != null && !link.isEmpty() && URLUtil.isNetworkUrl(link)) {
            myWebView.loadUrl(link);
        }else{
            // Only reached when link is null, empty or has no http(s) scheme; a null link is passed
            // to the matcher here.
            if (Patterns.WEB_URL.matcher(link).matches()) {
                myWebView.loadUrl("https://" + link);
            } else {
                myWebView.loadUrl("https://www.google.com");
            }
        }


        // While a page loads the stop icon replaces refresh, and when it finishes the two swap
        // back, so only one of them is visible at a time.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                barRefresh.setVisibility(View.GONE);
                barStop.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar shows the final URL, including any redirects, not the text the user
                // typed.
                barSearchEdt.setText(url);
                barRefresh.setVisibility(View.VISIBLE);
                barStop.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        myWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Integer division truncates toward zero, so a body under 1024 bytes, or an
                // unknown length reported as -1, gives 0 and is shown as "Not Available".
                long fileSize= contentLength/1024;

                BottomSheetDialogFragment sheetDialogFragment = new BottomDialogDownload();
                Bundle bundle = new Bundle();
                // Sizes over 1023 KB switch to whole megabytes (1048576 bytes); e.g. 5,000,000
                // bytes gives 4882 KB, then 4 MegaBytes.
                if (fileSize>1023){

                    long fileSizeMb = contentLength/1048576;
                    if (fileSizeMb == 0){
                        bundle.putString("size","Not Available");
                    }else{
                        bundle.putString("size",fileSizeMb+" MegaBytes");
                    }
                }else{
                    Log.d("DownloadData", "Size: " + fileSize + "KB");
                    if (fileSize == 0){
                        bundle.putString("size","Not Available");
                    }else{
                        bundle.putString("size",fileSize+" KiloBytes");
                    }
                }

                // The file name is guessed from the URL, the Content-Disposition header and the
                // MIME type together.
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                bundle.putString("link",url);
                bundle.putString("name",fileName);
                bundle.putString("type",mimetype);
                bundle.putString("agent",userAgent);
                bundle.putString("content",contentDisposition);

                // The sheet gets the keys "link", "name", "type", "agent", "content" and "size".
                sheetDialogFragment.setArguments(bundle);
                sheetDialogFragment.show(getSupportFragmentManager(), sheetDialogFragment.getTag());
            }
        });
        barRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myWebView.reload();
            }
        });
        barStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myWebView.stopLoading();
            }
        });
        barSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearchOrOpenWebsite(barSearchEdt.getText().toString());
            }
        });

        barSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Any other editor action returns false, leaving it to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {

                    // Focus is cleared and the keyboard hidden first so that the page is not
                    // covered by it while it loads.
                    barSearchEdt.clearFocus();
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(barSearchEdt.getWindowToken(), 0);

                    performSearchOrOpenWebsite(barSearchEdt.getText().toString());

                    handled = true;
                }
                return handled;
            }
        });

        // Only onOpen and onClose matter here; they keep isSwiped matching the bar's state.
        webTopBar.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {

                isSwiped = true;
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

                isSwiped = false;
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });



        // The tour is called last, after every view and listener is set up.
        showFirstItemTour();

    }

    /**
     * Loads a site or a search for the given text; the bar's search icon and the keyboard's search
     * action both call it.
     */
    private void performSearchOrOpenWebsite(String searchTerm) {
        // Text matching a web URL is opened as a site; anything else becomes an escaped Google
        // search with spaces turned into "+".
        if (Patterns.WEB_URL.matcher(searchTerm).matches()) {
            if (!searchTerm.isEmpty() && URLUtil.isNetworkUrl(searchTerm)) {
                myWebView.loadUrl(searchTerm);
            } else {
                if (Patterns.WEB_URL.matcher(searchTerm).matches()) {
                    myWebView.loadUrl("https://" + searchTerm);
                } else {
                    myWebView.loadUrl("https://www.google.com");
                }
            }
        } else {
            // With " " passed as an allowed character, Uri.encode escapes everything else but
            // keeps spaces, which are then turned into "+"; "cats & dogs" becomes "cats+%26+dogs".
            String query = Uri.encode(searchTerm, " ").replaceAll(" ", "+");
            myWebView.loadUrl("https://www.google.com/search?q=" + query);
        }

    }

    @Override
    public void onBackPressed() {

        // Back first closes a swiped-open top bar, then steps back through page history, and only
        // on the first page asks whether to leave.
        if (isSwiped) {
            webTopBar.close();
        } else if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            Snackbar.make(findViewById(R.id.placeSnackBar), "Close and go to home?", Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).setAction("Close", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        }
    }



    /**
     * Shows the tour dialog until its close button has been pressed once; the flag is kept in the
     * "ActivityWebView" preferences under "isFirstItem", which defaults to true.
     */
    private void showFirstItemTour(){
        final SharedPreferences myPref = getSharedPreferences("ActivityWebView", MODE_PRIVATE);
        if (myPref.getBoolean("isFirstItem", true)) {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_webview_tour);

            final Button button = dialog.findViewById(R.id.btDialogTourClose);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The flag is only written here, so the tour comes back on each launch until
                    // this button is pressed.
                    myPref.edit().putBoolean("isFirstItem", false).apply();

                }
            });

            // With the dialog not cancelable, back or an outside touch cannot dismiss it, which
            // leaves the button as the only way out.
            dialog.setCancelable(false);

            dialog.show();
        }

    }
}

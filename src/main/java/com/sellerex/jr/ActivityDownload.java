package com.sellerex.jr;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellerex.jr.adapter.AdapterDownloads;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the files in the app's folder on external storage and drops a row when a file has gone
 * since the last count.
 */
public class ActivityDownload extends AppCompatActivity{

    /**
     * Position of the row last opened; checkIfItemUpdated removes this index, so it must be set
     * before a file is deleted.
     */
    public static int selectedItemPosition;

    RecyclerView rv_download;
    AdapterDownloads adapterDownloads;

    File appFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //PrepareDownloadFolder
        showAdMobBanner(); appFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + getResources().getString(R.string.app_name));

        //prepare recyclerView
        rv_download = findViewById(R.id.downloadListRv); rv_download.setHasFixedSize(true);
        rv_download.setItemViewCacheSize(10); rv_download.setDrawingCacheEnabled(true); rv_download.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager manager = new LinearLayoutManager(ActivityDownload.this);
        DividerItemDecoration decoration = new DividerItemDecoration(ActivityDownload.this, manager.getOrientation());
        rv_download.addItemDecoration(decoration); rv_download.setLayoutManager(manager);

        //setData to recyclerView
        adapterDownloads = new AdapterDownloads(ActivityDownload.this, getData());
        rv_download.setAdapter(adapterDownloads);

        //check if download is Empty
        if(checkIfDownloadEmpty()){
            rv_download.setVisibility(View.GONE);
            RelativeLayout downloadEmpty = findViewById(R.id.downloadEmpty);
            downloadEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too. A file removed while this screen was away (e.g. in the app that
        // opened it) drops its row.
        checkIfItemUpdated();
    }

    /**
     * Returns true when the folder is missing or holds no files.
     */
    private boolean checkIfDownloadEmpty() {
        boolean returnableValue = true;
        // listFiles() returns null if the path exists but cannot be listed; that counts as empty.
        File[] files = appFolder.listFiles();
        if(appFolder.exists() && files != null){
            if(files.length != 0){
                returnableValue = false;
            }
        }
        return returnableValue;
    }

    private void checkIfItemUpdated() {
        // Fewer files than rows means a file was removed; the row at selectedItemPosition is
        // assumed to be that file.
        File[] files = appFolder.listFiles();
        if(appFolder.exists() && files != null && files.length < adapterDownloads.getItemCount()){
            adapterDownloads.removeItem(selectedItemPosition);
            adapterDownloads.notifyItemRemoved(selectedItemPosition);
            if(checkIfDownloadEmpty()){
                rv_download.setVisibility(View.GONE);
                RelativeLayout downloadEmpty = findViewById(R.id.downloadEmpty);
                downloadEmpty.setVisibility(View.VISIBLE);
            }
        }
        else{
            Log.d("onResumeChecker","Else case");
        }
    }

    private ArrayList<AdapterDownloads.ModelDownloads> getData() {
        ArrayList<AdapterDownloads.ModelDownloads> passedData = new ArrayList<>();
        File[] currentFiles = appFolder.listFiles();
        if(appFolder.exists() && currentFiles != null){
            // Rows follow the order listFiles() returns, which is not sorted, so positions only
            // match the adapter while that order holds.
            for(int i=0; i<currentFiles.length; i++){
                File current = currentFiles[i];
                AdapterDownloads.ModelDownloads currentModel = new AdapterDownloads.ModelDownloads();
                currentModel.setUri(Uri.fromFile(current)); currentModel.setTitle(current.getName());
                currentModel.setSize(getFileSize(current.length())); currentModel.setType(getFileType(current.toString()));
                currentModel.setDate(getFileDate(current)); currentModel.setFile(current);
                passedData.add(currentModel);
            }
        }
        return passedData;
    }

    private void showAdMobBanner(){
        final RelativeLayout bannerLayout = findViewById(R.id.downloadBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = new AdView(ActivityDownload.this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(ActivityConfig.ADMOB_BANNER);
        mAdView.loadAd(adRequest);
        bannerLayout.addView(mAdView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sizes use 1024 steps, truncated. For example, 5,242,880 bytes gives 5120 KB, which is over
     * 1023, so it becomes 5 MB. Anything under 1024 bytes shows "NA".
     */
    private String getFileSize(long bytes) {
        long kiloBytes = bytes/1024;
        String size = "NA";
        // Switches to MB once the KB figure passes 1023, so the MB figure is at least 1.
        if(kiloBytes > 1023){
            long megaBytes = bytes/(1024*1024);
            if(megaBytes == 0){
                return size;
            }
            else if(megaBytes>1023){
                // 1024 MB or more is shown in GB, truncated, so 1500 MB shows as 1 GB.
                long gigaBytes = megaBytes/1024;
                return gigaBytes + " GB";
            }
            else{
                return megaBytes +" MB";
            }
        }
        else{
            if(kiloBytes == 0){
                return size;
            }
            return kiloBytes + " KB";
        }
    }

    /**
     * Returns the extension with its dot, e.g. ".mp4". A file name with no dot has no type and
     * gives "", which shows the generic icon.
     */
    private String getFileType(String name){
        int lastDot = name.lastIndexOf(".");
        if (lastDot <= name.lastIndexOf(File.separator)) return "";
        return name.substring(lastDot);
    }

    private String getFileDate(File file){
        Date date = new Date(file.lastModified());
        return date.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

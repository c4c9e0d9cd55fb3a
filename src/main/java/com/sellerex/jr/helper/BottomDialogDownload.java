/*
 * Shows a bottom sheet with an offered file's name and size, both read from the fragment's
 * arguments. Download builds a DownloadManager request from the same arguments, queues it and
 * closes the sheet, while Cancel only closes it. The arguments must hold the keys name, size,
 * link, type and agent before the sheet is shown.
 */
package com.sellerex.jr.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellerex.jr.R;

import java.io.File;

/**
 * Sheet that ActivityWebView shows when a page offers a file: it shows the file's name and size,
 * and Download saves it with DownloadManager into the app's folder that ActivityDownload lists.
 */
public class BottomDialogDownload extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download, container, false);
        final Bundle bundle = getArguments();
        ((TextView) view.findViewById(R.id.downloadName)).setText(bundle.getString("name"));
        ((TextView) view.findViewById(R.id.downloadSize)).setText(bundle.getString("size"));

        view.findViewById(R.id.downloadStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target folder is the app's name directly under external storage; mkdirs also
                // creates missing parents and leaves an existing folder as it is.
                File appFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + getResources().getString(R.string.app_name));
                appFolder.mkdirs();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bundle.getString("link")));
                request.setMimeType(bundle.getString("type"));
                // Sending the page's user agent lets the server see the same client that offered
                // the file.
                request.addRequestHeader("User-Agent", bundle.getString("agent"));
                request.setTitle(bundle.getString("name"));
                // DownloadManager runs the transfer in the background, so the sheet can close at
                // once; the notification shows progress and remains after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The saved file keeps the offered name inside the app folder.
                request.setDestinationUri(Uri.fromFile(new File(appFolder, bundle.getString("name"))));
                ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                dismiss();
            }
        });
        view.findViewById(R.id.downloadCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}

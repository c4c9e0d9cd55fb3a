/*
 * Lists downloaded files in a RecyclerView from a list of ModelDownloads, filling each row with
 * date, title, size and an icon picked from the file type. Each row's overflow button opens a
 * popup menu that can delete the file, rename it or share it, and each of these acts on the file
 * the row was bound with. A tap on a row opens the file with any app that handles its MIME type
 * and records the row's position in ActivityDownload.selectedItemPosition. Delete and rename
 * change the shared list and then notify the adapter, so the list on screen stays in step with the
 * files on disk.
 */
package com.sellerex.jr.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.sellerex.jr.ActivityDownload;
import com.sellerex.jr.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class AdapterDownloads extends RecyclerView.Adapter<AdapterDownloads.ViewHolder> {


    /**
     * This list is the caller's own: removeItem removes entries from it and rename updates entries
     * in place.
     */
    private ArrayList<ModelDownloads> modelDownloads;
    private Context context;

    public AdapterDownloads(Context context, ArrayList<ModelDownloads> modelDownloads){
        this.context = context;
        this.modelDownloads = modelDownloads;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // These values are final so that the menu and click listeners created below can use them.
        final File myFile = modelDownloads.get(position).getFile();

        final String stringFileName = modelDownloads.get(position).getTitle();
        String size = modelDownloads.get(position).getSize();
        String type = modelDownloads.get(position).getType();

        String date = modelDownloads.get(position).getDate();

        holder.dateView.setText(date);
        holder.titleView.setText(stringFileName);
        holder.sizeView.setText(size);

        // The type's dots are removed to build a drawable name, so ".pdf" becomes "ic_data_pdf";
        // getIdentifier returns 0 when there is no drawable by that name.
        String icName = "ic_data_" + type.replace(".", "");
        Log.d("downloadIcon", "Yo: " + icName);

        int icon = this.context.getResources().getIdentifier(icName, "drawable", this.context.getPackageName());
        holder.dataType.setImageResource(icon);
        // A resource id of 0 leaves the ImageView with no drawable, so any unknown type falls back
        // to the generic icon. This also clears an icon left over from a recycled row.
        if (holder.dataType.getDrawable() == null) {
            holder.dataType.setImageResource(R.drawable.ic_data_other);
        }

        holder.downloadOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the row's overflow button.
                PopupMenu popupMenu = new PopupMenu(context, holder.downloadOption);
                popupMenu.inflate(R.menu.menu_download_option);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.menu_download_delete:

                                // The file is only deleted after the user confirms in this dialog.
                                new AlertDialog.Builder(context).setTitle("Deleting file?")
                                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // The row stays when the file could not be deleted.
                                                if(!myFile.delete()){
                                                    Toast.makeText(context, "Delete failed!", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                removeItem(position);
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();

                                            }
                                        })
                                        .show();

                                return true;

                            case R.id.menu_download_rename:

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                alertDialog.setTitle("Rename File");

                                // The input starts with the current name so that the user can edit
                                // it.
                                final EditText input = new EditText(context);
                                input.setText(stringFileName);

                                alertDialog.setView(input);
                                alertDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String inputText = input.getEditableText().toString();

                                        // Both the old and new paths are built inside the
                                        // app-named folder at the root of external storage, so a
                                        // rename only finds files kept directly in that folder.
                                        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + context.getResources().getString(R.string.app_name));
                                        File from = new File(file, stringFileName);
                                        File to = new File(file, inputText);

                                        // On failure the row keeps its old name and file.
                                        if(!from.renameTo(to)){
                                            Toast.makeText(context, "Rename failed!", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The row's model takes the new title and file, and the
                                        // rebind hands them to this row's listeners.
                                        modelDownloads.get(position).setTitle(inputText);
                                        modelDownloads.get(position).setFile(to);
                                        holder.titleView.setText(inputText);
                                        notifyItemChanged(position);
                                    }
                                });
                                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.create().show();
                                break;

                            case R.id.menu_download_share:

                                shareFile(myFile);
                                return true;


                        }

                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Should the app that opens the file delete it, the list drops this row on return.
                ActivityDownload.selectedItemPosition = position;
                Uri filePath = Uri.fromFile(myFile);
                Intent openFileIntent = new Intent(Intent.ACTION_VIEW, filePath);

                // The extension is the text after the last dot, so "report.pdf" gives "pdf"; a
                // name with no dot gives lastIndexOf -1 plus 1, which is 0, and so the whole name.
                String extension = myFile.getName().substring(myFile.getName().lastIndexOf(".") + 1);

                // MimeTypeMap returns null for an extension it does not know, and the intent then
                // carries no type.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                openFileIntent.setDataAndType(Uri.fromFile(myFile), mimeType);

                try {
                    context.startActivity(openFileIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app can open this file!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each row fades in over 600 ms every time it is bound, recycled rows included.
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(600);
        holder.mView.startAnimation(animation);

    }



    @Override
    public int getItemCount() {
        return modelDownloads.size();
    }

    /**
     * Removes the entry from the backing list before notifying, so that getItemCount already
     * reflects the removal.
     */
    public void removeItem(int position) {
        modelDownloads.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }
    private void shareFile(File currentFile) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        String mimeType = URLConnection.guessContentTypeFromName(currentFile.getName());
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + currentFile.getAbsolutePath()));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File....");
        context.startActivity(Intent.createChooser(intent, "Share File"));

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView sizeView;
        private TextView dateView;
        private ImageView dataType;
        private TextView titleView;
        private View mView;
        private ImageView downloadOption;


        public ViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            sizeView = itemView.findViewById(R.id.item_list_size);
            dateView = itemView.findViewById(R.id.item_list_date);
            dataType = itemView.findViewById(R.id.item_list_type);
            titleView = itemView.findViewById(R.id.item_list_title);
            downloadOption = itemView.findViewById(R.id.item_list_option);

        }
    }

    /**
     * Holds the data for one download row; the adapter reads the file, title, size, type and date,
     * and the rename action writes the title and file.
     */
    public static class ModelDownloads {
        private File file;
        private Uri uri;
        private String title;
        private String date;
        private String size;
        private String type;

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

/*
 * Shows the media attached to one order, grouped into horizontal rows by media type, and lets the
 * user open, share or download each item. loadOrderMedia sends the user and order ids to a web
 * service on a background thread. It fills the shared type lists and mediaInfoSection, then
 * attaches a SectionAdapter whose rows each hold a MediaRowAdapter over one section. Downloads go
 * through checkPermissionAndDownload, a confirmation dialog and DownloadTask, which writes into a
 * fixed folder on external storage. The row adapter looks for files at the same paths to choose
 * between showing the download icon and opening or sharing the saved copy, and a successful
 * download reloads the list.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.data.ListViewHeightHelper;

import androidx.core.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderMedia extends AppCompatActivity {



    /**
     * Loader image built in onCreate and added to the root layout; shown while a load runs and
     * hidden when the new adapter is attached.
     */
    ImageView loadingView;
    /**
     * Scratch list for the section being built in doInBackground; each pass over a type starts a
     * new one, which is then added to mediaInfoSection.
     */
    ArrayList<HashMap<String, String>> sectionItems;
    /**
     * Reallocated once per type and only used to hold the map being filled, so at most slot i of
     * each array is ever set.
     */
    HashMap<String, String>[] maps;
    ListView listMixContent;
    /**
     * Read from the "orderId" extra; if the activity starts without extras it stays null and the
     * request text then carries the word null.
     */
    String orderId;
    /**
     * Distinct media types in the order they first appear in the response; position i here names
     * section i of mediaInfoSection and gives row i its title.
     */
    ArrayList<String> distinctTypes = new ArrayList<String>();
    /**
     * One list of entry maps per distinct type, in distinctTypes order; replaced with a new empty
     * list at the start of each load.
     */
    ArrayList<ArrayList<HashMap<String, String>>> mediaInfoSection;
    /**
     * Order ids seen in responses, each kept once.
     */
    ArrayList<String> OrderId = new ArrayList<String>();
    /**
     * type, uniqtype, displaytype and distincttypesCopy are filled in the same step as
     * distinctTypes and hold the same values at the same indexes; uniqtype drives the duplicate
     * check and displaytype picks the row icon.
     */
    ArrayList<String> type = new ArrayList<String>();
    /**
     * Thumbnail URLs from the response, each kept once.
     */
    ArrayList<String> imageurl = new ArrayList<String>();
    ArrayList<String> displaytype = new ArrayList<String>();
    ArrayList<String> uniqtype = new ArrayList<String>();
    ArrayList<String> distincttypesCopy = new ArrayList<String>();
    /**
     * Every mediaName in response order, duplicates included; mediaNameCopy receives the same
     * values.
     */
    ArrayList<String> mediaName = new ArrayList<String>();
    ArrayList<String> mediaNameCopy = new ArrayList<String>();
    /**
     * Shared with DownloadTask: created in its onPreExecute, fed percent values while bytes
     * arrive, and dismissed when it finishes or fails.
     */
    private ProgressDialog progressDialog;

    /**
     * Asks for confirmation before a download. On Yes the storage permissions are checked again,
     * then DownloadTask runs with the URL first and the file name second, the order its
     * doInBackground reads them. Without both grants on Android 6.0 and later it only requests
     * them, and the user has to tap again after granting.
     */
    private void showDownloadDialog(final String fileName, final String url) {
        androidx.appcompat.app.AlertDialog.Builder alertdialogbuilder = new androidx.appcompat.app.AlertDialog.Builder(OrderMedia.this);
        alertdialogbuilder.setTitle("Save offline");
        alertdialogbuilder.setMessage("Press \"'YES'\" to start download.\n")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            new DownloadTask().execute(url, fileName);
                        } else {

                            ActivityCompat.requestPermissions(OrderMedia.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, permissionRequestCode);
                        }
                    } else {
                        new DownloadTask().execute(url, fileName);
                    }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // No just closes the dialog; nothing is downloaded.
                        dialog.cancel();
                    }
                });
        androidx.appcompat.app.AlertDialog alertDialog = alertdialogbuilder.create();
        alertDialog.show();
    }

    /**
     * Reloads the order's media and rebuilds the row list; called from onCreate and again after
     * each successful download.
     */
    private void loadOrderMedia() {


        new AsyncTask<String, Void, Bitmap>() {


            String response;

            @Override
            protected void onPreExecute() {
                loadingView.setVisibility(View.VISIBLE);
                // The old rows are detached first, so none reads the lists while they are rebuilt.
                listMixContent.setAdapter(null);
                // A fresh list per load, so sections from an earlier load are never mixed in; the
                // adapter reads it again only in onPostExecute.
                mediaInfoSection = new ArrayList<ArrayList<HashMap<String, String>>>();

            }

            @Override
            protected Bitmap doInBackground(String... str) {

                try {

                    // The user id saved under "UserId" in the MyPrefsFile preferences, or an empty
                    // string when none was saved.
                    String userid = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("UserId", "");
                    String request = "";
                    // The request JSON is built by string concatenation, so the ids go in as they
                    // are: user 7 and order 42 give {"userId":"7","orderId":"42"}.
                    request = "{\"userId\":\"" + userid + "\",\"orderId\":\"" + orderId + "\"}";
                    // A failure here is caught and ignored, leaving response null; the parse below
                    // then throws, is caught as well, and the list comes up empty.
                    response = SoapWebService.callWebService(
                            request, "wsDev_GetUserOrderMedia", "json");
                } catch (Exception e) {
                }
                try {
                    JSONObject jb = new JSONObject(response);
                    JSONArray res = jb.getJSONArray("Result");
                    // The type and thumbnail lists are emptied before refilling, so their indexes
                    // start at zero for this response and line up with the sections built below.
                    imageurl.clear();
                    displaytype.clear();
                    distinctTypes.clear();
                    type.clear();
                    uniqtype.clear();
                    distincttypesCopy.clear();
                    for (int i = 0; i < res.length(); i++) {

                        JSONObject res3 = res.getJSONObject(i);
                        mediaName.add(res3.getString("mediaName"));
                        mediaNameCopy.add(res3.getString("mediaName"));
                        // Thumbnails are kept once each: two entries sharing one thumbnail URL add
                        // a single item.
                        if (!imageurl.contains(res3.getString("mediaThumbnail"))) {

                            imageurl.add(res3.getString("mediaThumbnail"));
                        }


                        // Only a type not seen yet is added, to all five type lists at once; for
                        // entries typed Audio, Video, Audio in that order the lists end as [Audio,
                        // Video].
                        if (!uniqtype.contains(res3.getString("mediaType"))) {
                            distinctTypes.add(res3.getString("mediaType"));
                            distincttypesCopy.add(res3.getString("mediaType"));
                            uniqtype.add(res3.getString("mediaType"));
                            displaytype.add(res3.getString("mediaType"));
                            type.add(res3.getString("mediaType"));
                        }

                        if (!OrderId.contains(res3.getString("orderId"))) {

                            OrderId.add(res3.getString("orderId"));
                        }
                    }


                    // One list of media entries per distinct media type
                    res = jb.getJSONArray("Result");
                    // Builds the sections: for each distinct type it scans the whole Result array
                    // and keeps the entries of that type in response order. For entries A (Audio),
                    // V (Video), B (Audio), section 0 is [A, B] and section 1 is [V].
                    for (int i = 0; i < distinctTypes.size(); i++) {
                        maps = new HashMap[distinctTypes.size()];
                        sectionItems = new ArrayList<HashMap<String, String>>();
                        for (int j = 0; j < res.length(); j++) {

                            JSONObject res3 = res.getJSONObject(j);
                            if (uniqtype.get(i).equals(res3.getString("mediaType"))) {
                                HashMap<String, String> m = new HashMap<String, String>();
                                // The map uses the keys the row adapter reads (Song_Name,
                                // Song_Path, Picture_Path and Disp_Type); keys not filled from the
                                // response get empty strings.
                                maps[i] = m;
                                maps[i].put("Rating", "");
                                maps[i].put("Song_Path", res3.getString("mediaSource"));
                                maps[i].put("Song_ID", "");
                                maps[i].put("Song_Name", res3.getString("mediaName"));
                                maps[i].put("Category_ID", res3.getString("orderId"));
                                maps[i].put("Category_Name", "");

                                maps[i].put("Category_Details", "");
                                maps[i].put("Disp_Type", res3.getString("mediaType"));
                                maps[i].put("Version", "");
                                maps[i].put("Category_Mode", "");
                                maps[i].put("Artist_Name", "");
                                maps[i].put("Composer_Name", "");
                                maps[i].put("Ringtone_Path", "");
                                maps[i].put("Lyrist_Name", "");
                                maps[i].put("Display_Type", res3.getString("mediaType"));
                                maps[i].put("Picture_Path", res3.getString("mediaThumbnail"));
                                maps[i].put("Inner_CategoryID", "");
                                maps[i].put("SubCategory_ID", "");

                                sectionItems.add(maps[i]);

                            }
                        }

                        // Each type came from an entry of this same array, so any section added
                        // here holds at least one entry.
                        mediaInfoSection.add(sectionItems);
                    }
                } catch (Exception e) {
                }

                // No bitmap is produced; the null return only leads on to onPostExecute on the
                // main thread.
                return null;
            }

            protected void onPostExecute(Bitmap result) {
                loadingView.setVisibility(View.INVISIBLE);
                SectionAdapter sa = new SectionAdapter(OrderMedia.this);
                listMixContent.setAdapter(sa);

                // The list is handed to ListViewHeightHelper after the adapter is set, so it works
                // on the new rows.
                ListViewHeightHelper.setListViewHeightByChildren(listMixContent);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    TextView orderId_lbl, orderType_lbl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.obnetra.hariomindia.R.layout.activity_order_media);

        TextView tv = (TextView)findViewById(com.obnetra.hariomindia.R.id.txtHeader);
        tv.setText("Order Media");


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The loader is built in code and placed in the middle of the root layout, sized by the
        // spinner_dim dimension, with a 100-pixel top margin.
        loadingView = new ImageView(this);
        Glide.with(OrderMedia.this).load(com.obnetra.hariomindia.R.drawable.omloadernew).into(loadingView);


        RelativeLayout relativeLayout = (RelativeLayout) findViewById(com.obnetra.hariomindia.R.id.mainrl);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(com.obnetra.hariomindia.R.dimen.spinner_dim), getResources().getDimensionPixelSize(com.obnetra.hariomindia.R.dimen.spinner_dim));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 100, 0, 0);

        relativeLayout.addView(loadingView, params);
        orderId_lbl = (TextView) findViewById(com.obnetra.hariomindia.R.id.lblOrderId);
        orderType_lbl = (TextView) findViewById(com.obnetra.hariomindia.R.id.lblType);

        // Order number and type come from the launching intent; the type is only displayed.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = (String) extras.get("orderId");
            orderType_lbl.setText("Order Type:" + extras.get("orderType"));
            orderId_lbl.setText("Order No:" + orderId);


        }
        // The list must be found before loadOrderMedia, whose onPreExecute runs at once on this
        // thread and clears the list's adapter.
        listMixContent = (ListView) findViewById(com.obnetra.hariomindia.R.id.listMixContent);

        loadOrderMedia();

        ImageView imgBack = (ImageView) findViewById(com.obnetra.hariomindia.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView img_topicon = (ImageView) findViewById(com.obnetra.hariomindia.R.id.topicon);

        img_topicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Goes to Main2Activity and finishes this screen, so it is removed from the back
                // stack.
                Intent main2Activity = new Intent(OrderMedia.this, Main2Activity.class);
                startActivity(main2Activity);
                finish();


            }

        });

        ImageView shareall = (ImageView) findViewById(com.obnetra.hariomindia.R.id.shareAll);
        shareall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    /**
     * Outer list adapter: one row per section, with the type's icon and title and a horizontal
     * list of that section's entries.
     */
    class SectionAdapter extends BaseAdapter {
        private Context context1;

        public SectionAdapter(Context cc) {
            context1 = cc;
        }

        /**
         * Counts mediaInfoSection rather than distinctTypes; if parsing stopped part way there can
         * be fewer sections than types, and counting sections keeps every position valid for both
         * lists.
         */
        public int getCount() {
            return mediaInfoSection.size();
        }

        public Object getItem(int position) {
            return distinctTypes.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View conv, ViewGroup parent) {
            SectionViewHolder holder;

            // Row views are inflated once and their children cached in a tag; recycled rows reuse
            // the holder.
            if (conv == null) {
                holder = new SectionViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context1);
                int viewIdresource_downloadadptr = com.obnetra.hariomindia.R.layout.hlistmediadownload;

                conv = inflater.inflate(viewIdresource_downloadadptr, null);
                int viewIdtvtitle = com.obnetra.hariomindia.R.id.tvtitle;
                holder.tvtitle = (TextView) conv.findViewById(viewIdtvtitle);

                int contentimgid = com.obnetra.hariomindia.R.id.contentImage;
                holder.img_showall = (ImageView) conv.findViewById(contentimgid);

                int viewIdrightimgicon = com.obnetra.hariomindia.R.id.moreico;
                holder.right_arrow = (ImageView) conv.findViewById(viewIdrightimgicon);

                int viewIdlistmedia_horilist = com.obnetra.hariomindia.R.id.horizontallist;
                holder.listmedia_horilist = (RecyclerView) conv.findViewById(viewIdlistmedia_horilist);

                int viewIdseeall = com.obnetra.hariomindia.R.id.seeall;
                holder.tv_seeall = (TextView) conv.findViewById(viewIdseeall);

                int viewIdlinearfull = com.obnetra.hariomindia.R.id.layoutfull;
                holder.li_full = (LinearLayout) conv.findViewById(viewIdlinearfull);


                conv.setTag(holder);
            } else {
                holder = (SectionViewHolder) conv.getTag();
            }
            String category = distinctTypes.get(position);

            // The icon follows the row's type: Audio and Video have their own, Wallpaper and Image
            // share one, and any other type gets the disc icon.
            if (displaytype.get(position).equals("Audio")) {
                holder.img_showall.setImageResource(com.obnetra.hariomindia.R.drawable.ico_music);
            } else if (displaytype.get(position).equals("Video")) {
                holder.img_showall.setImageResource(com.obnetra.hariomindia.R.drawable.ico_video);
            } else if (displaytype.get(position).equals("Wallpaper") || displaytype.get(position).equals("Image")) {
                holder.img_showall.setImageResource(com.obnetra.hariomindia.R.drawable.ico_wallpaper);
            } else {
                holder.img_showall.setImageResource(com.obnetra.hariomindia.R.drawable.compactdisc);
            }

            holder.tvtitle.setText(category);

            // Each bind gives the row a new layout manager and a new MediaRowAdapter for this
            // position, so a recycled row never shows a previous section's entries.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.listmedia_horilist.setLayoutManager(linearLayoutManager);
            holder.listmedia_horilist.setItemAnimator(new DefaultItemAnimator());

            holder.listmedia_horilist.setAdapter(new MediaRowAdapter(context1, position));

            // The see-all label and arrow are hidden in every row.
            holder.tv_seeall.setVisibility(View.INVISIBLE);
            holder.right_arrow.setVisibility(View.GONE);
            return conv;
        }


        class SectionViewHolder {
            TextView tvtitle, tv_seeall;
            ImageView img_showall, right_arrow;
            RecyclerView listmedia_horilist;
            LinearLayout li_full;

        }
    }


    /**
     * Inner adapter over one section, chosen by index; it builds each entry's target file name
     * from its type and wires the open, share and download actions to that file.
     */
    class MediaRowAdapter extends RecyclerView.Adapter<MediaRowAdapter.MediaViewHolder> {

        public class MediaViewHolder extends RecyclerView.ViewHolder {
            TextView mediatxt, shareText;
            ImageView mediaimg, tt, downloadimg;

            public MediaViewHolder(View view) {
                super(view);
                mediatxt = (TextView) view.findViewById(com.obnetra.hariomindia.R.id.mediatxt);
                shareText = (TextView) view.findViewById(com.obnetra.hariomindia.R.id.shareText);
                mediaimg = (ImageView) view.findViewById(com.obnetra.hariomindia.R.id.mediaimg);
                tt = (ImageView) view.findViewById(com.obnetra.hariomindia.R.id.tt);
                downloadimg = (ImageView) view.findViewById(com.obnetra.hariomindia.R.id.downloadMediaImage);

            }
        }


        private Context context1;
        int index = 0;

        /**
         * sectionIndex is the outer row position, which is also the index into mediaInfoSection.
         */
        public MediaRowAdapter(Context context, int sectionIndex) {
            this.context1 = context;
            this.index = sectionIndex;

        }

        @Override
        public int getItemCount() {
            return mediaInfoSection.get(index).size();
        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, final int position) {

            // Any exception while binding, for example from a missing Disp_Type, is caught and the
            // row keeps whatever was bound before it.
            try {

            final String mediaNm = mediaInfoSection.get(index).get(position).get("Song_Name");
            final String mediapath = mediaInfoSection.get(index).get(position).get("Song_Path");

            // The thumbnail loads through Glide, with the watermark drawable shown until it
            // arrives.
            Glide.with(OrderMedia.this).load(mediaInfoSection.get(index).get(position).get("Picture_Path")).placeholder(com.obnetra.hariomindia.R.drawable.watermark).into(holder.mediaimg);
            holder.mediatxt.setText("" + mediaNm);
            final String type = mediaInfoSection.get(index).get(position).get("Disp_Type");

            // The saved file name is the media name plus an extension chosen by type: Audio gives
            // .mp3, Video .mp4, Wallpaper and Image .jpg.
            String format = "";
            if (type.equals("Audio")) {
                holder.tt.setImageResource(com.obnetra.hariomindia.R.drawable.ico_musiccontent);
                format = mediaNm + ".mp3";
            } else if (type.equals("Video")) {
                holder.tt.setImageResource(com.obnetra.hariomindia.R.drawable.ico_play);
                format = mediaNm + ".mp4";
            } else if (type.equals("Wallpaper") || type.equals("Image")) {

                format = mediaNm + ".jpg";
            } else {
                // Other types take the extension of the source URL: a source ending in /clip.ogg
                // gives Name.ogg, while a URL with no extension gives just the name.
                String ext = MimeTypeMap.getFileExtensionFromUrl(mediapath);
                format = ext.isEmpty() ? mediaNm : mediaNm + "." + ext;
            }

            final String fileName = format;
            // DownloadTask writes to this same folder and name, so an existing file means the item
            // was downloaded before and the download icon is hidden.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/HariOm/" + fileName);
            if (file.exists()) {
                holder.downloadimg.setVisibility(View.GONE);
            } else holder.downloadimg.setVisibility(View.VISIBLE);

            holder.downloadimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPermissionAndDownload("" + fileName, mediapath);

                }
            });
                // A tap on the thumbnail opens the saved file in a viewer chosen by the MIME type
                // of its extension, or starts the download flow when the file is not saved yet.
                holder.mediaimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(Environment.getExternalStorageDirectory().toString() + "/HariOm/" + fileName);
                        if (file.exists()) {

                            File file2 = new File(Environment.getExternalStorageDirectory().toString() + "/HariOm/" + fileName);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            File mediaFile = new File(file2.getAbsolutePath());
                            Uri photoURI = Uri.fromFile(mediaFile);
                            // For Name.mp3 the extension is mp3 and MimeTypeMap gives audio/mpeg;
                            // an unknown extension yields a null type.
                            String ext = MimeTypeMap.getFileExtensionFromUrl(photoURI.toString());
                            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                            intent.setDataAndType(Uri.fromFile(mediaFile), type);
                            startActivity(intent);
                        }
                        else{
                            checkPermissionAndDownload("" + fileName, mediapath);
                        }
                    }
                });

                // Sharing also needs the saved file; when it is missing the tap starts the
                // download flow instead.
                holder.shareText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        File file = new File(Environment.getExternalStorageDirectory().toString() + "/HariOm/" + fileName);
                        if (file.exists()) {


                            Uri imageUri = Uri.parse("file://" + file.getAbsolutePath());


                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                            // Only Audio, Video, Wallpaper and Image get a share MIME type. Other
                            // types leave it unset.
                            if (type.equals("Audio")) {

                                shareIntent.setType("audio/*");
                            } else if (type.equals("Video")) {

                                shareIntent.setType("video/*");
                            } else if (type.equals("Wallpaper") || type.equals("Image")) {

                                shareIntent.setType("image/*");
                            }

                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Enjoy your favorite Aartis, Bhajans, Kirtans etc. Book a Pooja, Prasad from your favorite temple. A one- stop shop for all your Devotional Needs. Download the Example Devotion App  https://app.example/share");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The chooser is started from the context given to the adapter, which
                            // is this activity.
                            context1.startActivity(Intent.createChooser(shareIntent, "Share Order Media File with your best!!"));

                        } else {
                            checkPermissionAndDownload("" + fileName, mediapath);
                        }
                    }
                });
            } catch (Exception e) {
            }

        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated against the RecyclerView without attaching, which the RecyclerView does
            // itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(com.obnetra.hariomindia.R.layout.hcontentlistordermedia, viewGroup, false);
            return new MediaViewHolder(view);
        }
    }

    /**
     * Shared entry point for every download tap. With both storage permissions, or below Android
     * 6.0 where they are granted at install, it shows the confirmation dialog. Otherwise it asks
     * for them and returns, so the user has to tap again.
     */
    private void checkPermissionAndDownload(String finalTxt, String mediapath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                showDownloadDialog(finalTxt, mediapath);
            } else {

                ActivityCompat.requestPermissions(OrderMedia.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, permissionRequestCode);
            }
        } else {
            showDownloadDialog(finalTxt, mediapath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not compared and only the first result, the write permission, is
        // checked; a hint is shown, but nothing resumes the download.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Click Content To Download", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code for both permission requests in this class.
     */
    protected static int permissionRequestCode;

    /**
     * Tells whether target resolves to a path under base. Canonical paths remove .. parts and
     * follow links, and the added separator keeps a sibling such as /x/Foo2 from passing for base
     * /x/Foo. For base /s/D, the name ../a.mp3 resolves to /s/a.mp3, which lacks the prefix /s/D/,
     * so it is rejected. Base itself is rejected too, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Used on the error path, where either stream may be null or half open; a failing close is
     * ignored so the rest of the cleanup still runs.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }


    /**
     * Downloads one URL to a file name in the download folder while a percent progress dialog is
     * shown. It is started with execute, so downloads queue one after another on the default
     * serial executor.
     */
    class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * Set only after the file is written and announced; onPostExecute reads it to choose
         * between the done dialog and the error toast.
         */
        Boolean succeeded = false;

        @Override
        protected String doInBackground(String... strings) {
            InputStream input = null;
            OutputStream output = null;

            try {

                // mkdir also returns false when the folder already exists, so the warning is
                // logged on every download after the first.
                File direct = new File(Environment.getExternalStorageDirectory().toString() + "/HariOm/");

                if (!direct.mkdir()) {
                    Log.w("directory not created", "directory not created");
                }
                // The name is checked before any network access; a name that climbs out of the
                // folder goes to the error path, which deletes nothing outside the folder.
                if (!isInsideFolder(direct, new File(direct, strings[1]))) {
                    throw new IOException("Invalid file name");
                }
                URL url = new URL(strings[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The length comes from this first connection and is -1 when the server sends
                // none; the bytes are read through a second connection opened by openStream.
                int lenghtOfFile = conection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);

                // This must name the same folder as direct above and the
                // HariOm folder paths used elsewhere. The existence checks in
                // MediaRowAdapter only find files written here.
                String path = new File(Environment.getExternalStorageDirectory().toString() + "/HariOm/") + "/" + strings[1];

                output = new FileOutputStream(new File(path));
                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;
                // Copies in 1024-byte chunks. Progress is the share of the length read so far: 512
                // of 2048 bytes gives 25. Total is a long, so multiplying by 100 does not overflow
                // on large files, and with no known length no progress is sent.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // closing streams
                output.flush();
                output.close();
                input.close();

                File file = new File(path);
                Uri contentUri = Uri.fromFile(file);

                // The scan broadcast asks the media scanner to index the new file so media apps
                // can list it.
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri);
                sendBroadcast(intent);
                succeeded = true;

            } catch (Exception e) {
                // Streams are closed, then any partial file of that name is deleted, but only when
                // it lies inside the download folder.
                closeQuietly(output);
                closeQuietly(input);
                progressDialog.dismiss();
                Log.e("Error: ", String.valueOf(e.getMessage()));
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/HariOm/" + strings[1]);
                if (file.exists() && isInsideFolder(new File(Environment.getExternalStorageDirectory().toString() + "/HariOm/"), file)) {
                    file.delete();
                }
            }

            return null;
        }

        /**
         * Both dismissals are wrapped, so an exception from either, such as dismissDialog(0) when
         * no managed dialog 0 was shown, is ignored.
         */
        protected void onPostExecute(String file_url) {

            try {
                progressDialog.dismiss();
                dismissDialog(0);
            } catch (Exception ex) {
            }
            try {
                if (succeeded) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(OrderMedia.this);
                    builder1.setMessage("Media download is completed.Check Device InternalStorage/HariOm/.");
                    builder1.setCancelable(false);
                    builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Confirming reloads the list so the new file's download icon is
                            // hidden.
                            loadOrderMedia();
                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } else {

                    Toast.makeText(OrderMedia.this, "Error Occured While Downloading.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception gg) {
            }
        }

        protected void onProgressUpdate(String... progress) {

            try {
                // Values arrive as percent text from doInBackground and fit the bar's maximum of
                // 100.
                progressDialog.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is stored in the shared field, replacing any earlier one; it cannot be
            // cancelled, so the user waits until the task ends.
            progressDialog = new ProgressDialog(OrderMedia.this);
            progressDialog.setMessage("Downloading Content. Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}

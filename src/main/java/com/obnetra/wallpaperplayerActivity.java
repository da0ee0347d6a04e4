/*
 * Shows one wallpaper image at a time from a list passed in the launching intent. For the current
 * songId it asks the web service for details, downloads and decodes the image on a background
 * task, then shows it with its name and logs an open event. Horizontal swipes step songPosition
 * through objSongDetailsList and start a new load. Buttons set the shown bitmap as the wallpaper,
 * save it as a JPEG under Pictures, or share it. bmp, songName and the share ids are shared
 * between the background load and the UI handlers and always describe the last image that loaded
 * successfully.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class wallpaperplayerActivity extends BaseActivity {

    /**
     * Only whether KEY_FIRST_RUN exists is ever checked, never the value stored under it.
     */
    private static String firstRunMarker = "";
    /**
     * Set to the height of each image that decodes successfully.
     */
    public static int bitmapHeight;
    /**
     * These three lists are filled in onCreate from the intent extras "UrlSong", "SongUrl" and
     * "Names".
     */
    public static ArrayList<String> songUrls;
    public static ArrayList<String> songLinks;
    public static ArrayList<String> songNames;
    /**
     * The id that the next load sends to the service. It is set first from the "SongId" extra and
     * then by each swipe.
     */
    public static String songId;
    /**
     * At the start of every load this takes the value of currentSongId. currentSongId is assigned
     * only in onCreate, so after swipes both still hold the id the screen opened with.
     */
    public static String pendingSongId = "gauri";
    public static String currentSongId = "gauri";
    /**
     * Replaced by every load that succeeds. It is the shown title, the analytics item name and the
     * saved file name.
     */
    public static String songName = "gauri";
    /**
     * Index into objSongDetailsList of the wallpaper being shown. A swipe moves it by one and
     * moves it back if that entry cannot be read.
     */
    public static int songPosition;
    /**
     * Points at the most recently created instance of this screen until it is destroyed.
     */
    private static wallpaperplayerActivity instance;
    protected static int permissionRequestCode;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferncesEditor;
    /**
     * Last successfully decoded image. It is written on the background thread and read by the
     * wallpaper and download handlers. It is null until the first load succeeds.
     */
    private Bitmap bmp;
    Context appContext;
    Context activityContext;
    /**
     * Raw JSON from the last service call that returned. If a call throws, the previous response
     * stays here and is parsed again.
     */
    private String songDetailsJson;
    /**
     * Entries received under "DataList". Each map holds its id under one of the keys read in the
     * swipe handler.
     */
    ArrayList<HashMap<String, String>> objSongDetailsList;
    private String userId;
    String categoryName;
    String categoryId;
    String storage = Environment.getExternalStorageDirectory().toString();
    File someFile = new File(storage + "/Meditaion music");
    private ImageView imgLike, img50_like, imgShare, imageView;
    private Button btnSetWallpap;
    private int listPosition;
    /**
     * Finger x positions at ACTION_DOWN and ACTION_UP, compared to detect a swipe.
     */
    private float touchDownX, touchUpX;
    private boolean pendingFlag = false;
    public TextView textView1;
    ImageView loadingSpinner;
    private Button btnDownoad;
    public String songPath, songTitle;

    int launchCount;
    /**
     * songIdPG, subCategoryPGId and picturePath come from the last successful load and feed the
     * share links and analytics. Before that they are null or empty.
     */
    String songIdPG;
    String subCategoryPGId;

    String picturePath = "";

    /**
     * Starts an AsyncTask that reads songId, userId and the other fields only when its background
     * step runs, not when it is queued. If the user swipes again before a queued task starts, that
     * task fetches the newer id. onPostExecute runs on the main thread and updates the image, the
     * title and analytics.
     */
    private void loadSongData(String wallId) {

        pendingSongId = currentSongId;

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // Loads run one at a time on the serial executor, so rapid swipes queue up in order.
        // The last one started sets the image and title.
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected void onPostExecute(Bitmap result) {

                // Runs after every task, so the spinner is hidden even when the load failed.
                loadingSpinner.setVisibility(android.view.View.INVISIBLE);


                // result is the new bitmap, or the previous one after a failure. Before any
                // success it is null, which clears the view.
                imageView.setImageBitmap(result);

                textView1.setText(songName);

                // The event name is the value of getCountryPrefix() followed by "WallPaperOpen".
                // The item id is songIdPG from the last successful load.
                Bundle params = new Bundle();
                params.putString("item_category", "WallpaperPage");
                params.putString("content_type", categoryName);
                params.putString("item_name", songName);
                params.putString("item_id", songIdPG);
                AnalyticsLogger.logEvent(wallpaperplayerActivity.this, params, getCountryPrefix() + "WallPaperOpen");

                Tracker.sendEvent(new Tracker.Event("WallPaperOpen")
                        .addCustom("Page", "Wallpaper")
                        .addCustom("Product", songName)
                        .setName("WallPaperOpen"));

                Map<String, String> map = new HashMap<String, String>();
                map.put("Page", "Wallpaper");
                map.put("Product", songName);

            }

            @Override
            protected void onPreExecute() {

                // Runs on the main thread before the background step, so the spinner shows for the
                // whole fetch.
                loadingSpinner.setVisibility(android.view.View.VISIBLE);

            }

            @Override
            protected void onProgressUpdate(Void... progress) {
            }

            @Override
            protected Bitmap doInBackground(String... params) {

                try {

                    // The request is built by joining strings. For example, userId "u1" and songId
                    // "12" give {"notificationId":"…","userId":"u1","songId":"12","bitRate":"0"}.
                    // bitRate is always sent as "0".
                    String data = "{\"notificationId\":\"" + AppSession.notificationId + "\",\"userId\":\"" + userId + "\",\"songId\":\"" + songId + "\",\"bitRate\":\"0\"}";
                    // Failures are ignored here. songDetailsJson then keeps the previous response,
                    // or null before the first success, and the parse below throws and is caught.
                    songDetailsJson = SoapWebService.callWebService(data, "wsSongGetDataForUser", "json");
                } catch (Exception e) {
                }

                JSONObject jsnSongObject;
                JSONArray jsnSongArray;

                try {

                    // The response must have an array "Result" whose first element holds the
                    // fields. An empty array throws and is caught, so nothing changes.
                    jsnSongObject = new JSONObject(songDetailsJson);
                    jsnSongArray = jsnSongObject.getJSONArray("Result");
                    jsnSongObject = jsnSongArray.getJSONObject(0);

                    songPath = jsnSongObject.getString("songPath");

                    // Downloads on the background thread from the songPath in the response. The
                    // finally block closes the stream even if decoding throws.
                    InputStream is = (InputStream) new URL(songPath).getContent();
                    Bitmap decoded;
                    try {
                        decoded = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }

                    // If decoding failed, decoded is null and this throws, leaving bmp as it was.
                    // The fields below then keep their previous values, so title and share ids
                    // stay in step with the image that was last shown.
                    bitmapHeight = decoded.getHeight();
                    bmp = decoded;

                    // These are read only after a bitmap has decoded, so they never describe an
                    // image that failed.
                    subCategoryPGId = jsnSongObject.getString("subCategoryId");
                    songIdPG = jsnSongObject.getString("songId");
                    picturePath = jsnSongObject.getString("picturePath");
                    songName = jsnSongObject.getString("songName");

                } catch (Exception e) {
                }

                // Returns the new image on success, and otherwise whatever bmp already held.
                return bmp;
            }

            ;

        }.execute();

    }

    /**
     * Called from the download dialog on the main thread. It writes bmp as a quality-100 JPEG to
     * <Pictures>/<app_name>/<songName>.jpg and then asks the media scanner to index the file. If
     * bmp is null, compress throws, the finally block deletes the empty file and the catch prints
     * the error.
     */
    private void saveWallpaperImage() {
        String storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        // Saved under a folder named after the app string in the shared Pictures folder, where
        // scoped storage lets the app write images. mkdirs does nothing if the folder already exists.
        File wallpaperDirectory = new File(storage + "/" + getResources().getString(R.string.app_name));
        wallpaperDirectory.mkdirs();
        Random generator = new Random();
        int n = 10;
        n = generator.nextInt(n);
        // Named after the wallpaper shown now; saving the same one again replaces the earlier file.
        String fileName = songName + ".jpg";
        File file = new File(wallpaperDirectory + "/" + fileName);

        // have the object build the directory structure, if needed.
        try {
            wallpaperDirectory.mkdirs();
            // create a file to write bitmap data
            File f = new File(wallpaperDirectory, fileName);
            // Any existing file with the same name is removed before a fresh stream is opened on
            // it.
            if (f.exists()) {
                f.delete();
            }


            FileOutputStream fo = new FileOutputStream(f);
            // Stays false if compress or flush throws, so the finally block deletes the partial
            // file after closing it. The toast is shown before flush, so a flush failure still
            // shows the success message.
            boolean written = false;
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                Toast.makeText(appContext.getApplicationContext(), "Download complete... Image Save successfully", Toast.LENGTH_LONG).show();
                fo.flush();
                written = true;
            } finally {
                fo.close();
                if (!written) {
                    f.delete();
                }
            }
            // Gallery apps can list the new file only after the media scanner has indexed it. The
            // broadcast asks for that scan.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(f);
            intent.setData(uri);
            appContext.getApplicationContext().sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The launch counter is updated, storage permission requested, the spinner added, views bound
     * and the first load started, all before the list and listeners are wired. The load's results
     * reach the main thread only after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onDestroy clears this reference.
        instance = this;

        setContentView(R.layout.image_layout);

        // Launch counter in the "wallpapervmax" file. On the first run, when the activity's own
        // preferences lack KEY_FIRST_RUN, it is set to 1. On later runs it goes up by one, for
        // example from 3 to 4, and it becomes 0 if the count is missing.
        final SharedPreferences pref = getSharedPreferences("wallpapervmax", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        preferences = getPreferences(Context.MODE_PRIVATE);
        if (!preferences.contains("KEY_FIRST_RUN")) {
            firstRunMarker = "something";
            editor.putInt("vmaxcount", 1);
            editor.apply();
        } else {
            final SharedPreferences pref1 = getSharedPreferences("wallpapervmax", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = pref1.edit();
            int randvm = pref1.getInt("vmaxcount", -1);
            int finalExCount = ++randvm;
            editor1.putInt("vmaxcount", finalExCount);
            editor1.apply();
        }
        // one we have updated our first run token, make sure any future callers know it
        preferncesEditor = preferences.edit();
        // Writing KEY_FIRST_RUN makes every later launch take the counting branch. commit writes
        // synchronously.
        preferncesEditor.putString("KEY_FIRST_RUN", firstRunMarker);
        preferncesEditor.commit();

        songPosition = getIntent().getIntExtra("SongPosition", 0);
        final SharedPreferences prefer = getSharedPreferences("wallpapervmax", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once, so this read already sees the count
        // written above.
        launchCount = prefer.getInt("vmaxcount", -1);
        if (launchCount != 1) {
            int rend = launchCount % 4;
        }
        System.out.println("no ads");

        // Runtime permissions exist only from API 23. Both storage permissions are requested if
        // either one is missing.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        }


        // The spinner is an ImageView built in code. Glide plays the loader drawable in it, and it
        // is centred in the main layout with a 100 px top margin.
        loadingSpinner = new ImageView(this);

        Glide.with(this).load(R.drawable.omloadernew).into(loadingSpinner);

        RelativeLayout mainContent1 = (RelativeLayout) findViewById(R.id.mainrl);
        RelativeLayout.LayoutParams avi1 = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.spinner_dim),
                getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        avi1.addRule(RelativeLayout.CENTER_IN_PARENT);
        avi1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        avi1.addRule(RelativeLayout.CENTER_VERTICAL);
        avi1.setMargins(0, 100, 0, 0);
        mainContent1.addView(loadingSpinner, avi1);

        activityContext = this;


        LinearLayout myLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // If there are no extras, categoryName stays null and the header and share texts use that.
        if (extras != null) {
            songTitle = (String) extras.get("SongName");
            categoryId = (String) extras.get("Category_ID");
            categoryName = (String) extras.get("CategoryName");


        }
        TextView mTitleTextView = (TextView) findViewById(R.id.txtHeader);
        mTitleTextView.setText(categoryName);

        // Read once, before the first load, which sends it as userId.
        userId = AppSession.registeredUserId;


        imgLike = (ImageView) findViewById(R.id.iv_player_like);
        img50_like = (ImageView) findViewById(R.id.iv_player_like2);
        imgShare = (ImageView) findViewById(R.id.iv_player_share);
        imageView = (ImageView) findViewById(R.id.iv_player_main_image);
        btnSetWallpap = (Button) findViewById(R.id.iv_player_setwallpaper);
        btnDownoad = (Button) findViewById(R.id.iv_player_download);

        textView1 = (TextView) findViewById(R.id.imgname);


        Intent intent1 = getIntent();
        Bundle extras1 = intent1.getExtras();
        if (extras1 != null) {

            songId = (String) extras1.get("SongId");

        }

        // Set before loadSongData so that pendingSongId copies the id the screen opened with.
        currentSongId = songId;

        // The first load starts before appContext and the list fields below are assigned. Its
        // callbacks run on the main thread after onCreate, when those are set.
        loadSongData("");

        appContext = this.getApplicationContext();

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        // The dialog cannot be dismissed by tapping outside, so the user must answer Yes or No.
        btnSetWallpap.setOnClickListener(new View.OnClickListener() {

            // wallpaper
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dig = new AlertDialog.Builder(
                        wallpaperplayerActivity.this);
                dig.setTitle("Set wallpaper");
                dig.setMessage(
                        "Would you like to set this image as a Wallpaper ?").setCancelable(
                        false).setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                try {
                                    // bmp is null only if no load has succeeded yet, which gives
                                    // the error toast. A failing setBitmap throws IOException,
                                    // which is only printed. The duration 1 is Toast.LENGTH_LONG.
                                    if (bmp != null) {
                                        WallpaperManager.getInstance(
                                                wallpaperplayerActivity.this)
                                                .setBitmap(bmp);
                                        Toast.makeText(
                                                getApplicationContext(),
                                                "Wallpaper is Set Successfully",
                                                1).show();
                                    } else {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                "Ooops.. Something Went Wrong. ",
                                                1).show();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert1 = dig.create();
                alert1.show();

            }
        });

        // On Yes, saveWallpaperImage writes the current bmp. It runs on the main thread.
        btnDownoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dig = new AlertDialog.Builder(
                        wallpaperplayerActivity.this);
                dig.setTitle("Wallpaper Download");
                dig.setMessage(
                        "Are you sure you want to download this image?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        saveWallpaperImage();

                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert1 = dig.create();
                alert1.show();

            }
        });


        // Setting a click listener makes the view clickable. Its onTouchEvent then consumes
        // ACTION_DOWN, so the touch listener below also receives ACTION_UP.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        // Receive Extra Data
        Intent i = getIntent();
        songUrls = i.getStringArrayListExtra("UrlSong");
        songLinks = i.getStringArrayListExtra("SongUrl");
        songNames = i.getStringArrayListExtra("Names");


        // listPosition and songPosition both start at the index the caller passed.
        listPosition = songPosition = i.getIntExtra("SongPosition", 0);
        // Swipes index into this list. The cast is unchecked, so it assumes the caller put a list
        // of string maps under "DataList".
        objSongDetailsList = (ArrayList<HashMap<String, String>>) i.getExtras().get("DataList");


        // The three share buttons build the same link from the last loaded ids and differ only in
        // the target passed to shareContent: "all" here, "whatsapp" and "facebook" below. Before
        // the first load, the null ids are joined in as the text "null".
        img50_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String shareUrl = "https://app.example/MCMS2-P2/share.aspx?p1=wallpaper&p2=" + categoryId + "&p3=" + subCategoryPGId + "&p4=" + songIdPG + "";
                String campName = categoryName + " Wallpaper";
                String message = "Special Wallpapers of " + categoryName;
                String shareSub = "Now you can set and download devotional Wallpapers from Example Devotion App.Download the wallpaper now";
                shareContent("all", shareUrl, campName, message, shareSub, picturePath, loadingSpinner);
            }
        });

        // Shares the same link and texts, targeting "whatsapp".
        imgLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String shareUrl = "https://app.example/MCMS2-P2/share.aspx?p1=wallpaper&p2=" + categoryId + "&p3=" + subCategoryPGId + "&p4=" + songIdPG + "";
                String campName = categoryName + " Wallpaper";
                String message = "Special Wallpapers of " + categoryName;
                String shareSub = "Now you can set and download devotional Wallpapers from Example Devotion App.Download the wallpaper now";
                shareContent("whatsapp", shareUrl, campName, message, shareSub, picturePath, loadingSpinner);
            }
        });

        // Shares the same link and texts, targeting "facebook".
        imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String shareUrl = "https://app.example/MCMS2-P2/share.aspx?p1=wallpaper&p2=" + categoryId + "&p3=" + subCategoryPGId + "&p4=" + songIdPG + "";
                String campName = categoryName + " Wallpaper";
                String message = "Special Wallpapers of " + categoryName;
                String shareSub = "Now you can set and download devotional Wallpapers from Example Devotion App.Download the wallpaper now";
                shareContent("facebook", shareUrl, campName, message, shareSub, picturePath, loadingSpinner);


            }
        });

        // A gesture counts as a swipe only on ACTION_UP and only when the x distance from
        // ACTION_DOWN is over 150 px. For example, a finger going down at 400 and up at 200 moves
        // 200 px leftward and loads the next entry. A finger going down at 200 and up at 300 moves
        // only 100 px and does nothing.
        imageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        if ((Math.abs(touchUpX - touchDownX)) > 150) {// check if the finger has moved more
                            // than 150 pixels
                            if (songPosition != 0) {

                                // Checked before the position moves, so swiping from position 4,
                                // 8, 12 and so on tries to show an ad. Position 0 never does.
                                if ((songPosition % 4 == 0)) {
                                    // make your ad call here
                                    showInterstitialAd();
                                }

                            }

                            if (touchUpX > touchDownX) {
                                // swipe right: previous wallpaper
                                try {

                                    // List entries carry their id under "TAG_Song_ID", "Song_ID" or
                                    // "Song_Id" (banners), and "TAG_Song_ID" wins when present. Moving past
                                    // either end of the list throws, and the catch puts
                                    // the position back, so no load starts.
                                    if (objSongDetailsList.get(--songPosition).get("TAG_Song_ID") == null) {

                                        // Uses "Song_ID" when the map has that key, and otherwise
                                        // "Song_Id".
                                        songId = objSongDetailsList.get(songPosition).get(objSongDetailsList.get(songPosition).containsKey("Song_ID") ? "Song_ID" : "Song_Id");

                                    } else {

                                        songId = objSongDetailsList.get(songPosition).get("TAG_Song_ID");

                                    }
                                    // The load starts only after songId holds the id of the new
                                    // entry.
                                    loadSongData("");

                                } catch (Exception e) {
                                    songPosition++;
                                }
                            } else {
                                // swipe left: next wallpaper
                                try {

                                    // Same lookup as the previous-wallpaper branch, moving
                                    // forward. Going past the last entry throws, and the catch
                                    // steps back.
                                    if (objSongDetailsList.get(++songPosition).get("TAG_Song_ID") == null) {

                                        songId = objSongDetailsList.get(songPosition).get(objSongDetailsList.get(songPosition).containsKey("Song_ID") ? "Song_ID" : "Song_Id");

                                    } else {

                                        songId = objSongDetailsList.get(songPosition).get("TAG_Song_ID");

                                    }
                                    loadSongData("");

                                } catch (Exception e) {
                                    songPosition--;
                                }

                            }

                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;

                }
                // Returning false leaves the event to the view's own handling, which keeps the
                // click behaviour intact.
                return false;
            }
        });
        ImageView header = (ImageView) findViewById(R.id.imgBack);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to whichever screen opened this one.
                wallpaperplayerActivity.this.finish();
            }
        });

        ImageView backicon = (ImageView) findViewById(R.id.topicon);
        backicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens Main2Activity and closes this screen instead of going back.
                Intent k = new Intent(wallpaperplayerActivity.this, Main2Activity.class);
                startActivity(k);
                finish();
            }
        });

        ImageView shareall = (ImageView) findViewById(R.id.shareAll);

        shareall.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Receives the answer to the storage request made in onCreate and passes it to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers no results
        int firstStatus = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;


    }

    /**
     * Called from the swipe handler before the position moves.
     */
    void showInterstitialAd() {

        try {

            // An ad appears only when shouldShowAds allows and an interstitial is loaded; the user
            // stays on the wallpapers. Any exception is swallowed so a failed ad never interrupts
            // swiping.
            if (shouldShowAds() && AppSession.interstitialAd != null) {

                AppSession.interstitialAd.show(this);
                // Cleared once shown, so each loaded interstitial appears at most once. Later
                // swipes show nothing until AppSession.interstitialAd is set again.
                AppSession.interstitialAd = null;

            }

        } catch (Exception e) {
            //Something went wrong
        }

    }
}

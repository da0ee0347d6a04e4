/*
 * Shows the signed-in user's push notifications and opens the screen each one points to when
 * tapped. onCreate builds a loading spinner and the list, then loadNotifications fetches messages
 * for AppSession.registeredUserId in the background, keeps at most 30 and saves the server's total
 * count in shared preferences. NotificationAdapter turns those string maps into rows. Tapping a
 * row calls openNotificationTarget, which fetches content details for the ids (except for
 * "ordermedia"), picks a target activity by notification type and passes ids and details as
 * extras. Both background tasks show and hide the same spinner, and an id of "0" stops navigation
 * with a toast.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import com.obnetra.hariomindia.R;

import app.data.AppSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * shouldShowAds is not defined here, so it comes from the superclass chain through BaseActivity.
 */
public class MyNotification extends BaseActivity {

    /**
     * Assigned in onCreate and given a fresh adapter each time the notification task finishes.
     */
    ListView notificationList;
    /**
     * Created in code rather than taken from the layout. Both background tasks toggle it from
     * UI-thread callbacks, so it must exist before either task starts.
     */
    ImageView loadingIndicator;

    // Loads the notification's content details, then opens the screen that matches its display type
    private void openNotificationTarget(final Context context, final String catID, final String subCatID, final String contentID, final String displayType) {
        // The detail lookup runs off the UI thread, and the dispatch runs in onPostExecute on the
        // UI thread, where startActivity and Toast may be called. The task's own fields carry the
        // lookup results from one phase to the other.
        AsyncTask<String, Void, String> executor = new AsyncTask<String, Void, String>() {
            // Raw reply text; it stays "" when the lookup is skipped or the call throws.
            String response = "";
            // Both lists start empty, and nothing in this task adds to them. bannerData is still
            // passed as an extra by the "mannatlist" branch.
            ArrayList<HashMap<String, String>> data = new ArrayList<>(), bannerData = new ArrayList<>();
            // Every detail field starts as "", so each branch can put them as extras without null
            // checks. After a skipped or failed lookup, branches that read them pass empty
            // strings.
            String SongName = "", PicturePath = "", SongPath = "", Description = "", ArtistName = "",
                    lyristName = "", categoryName = "", subCategoryName = "", ringtonePath = "";

            @Override
            protected String doInBackground(String... strings) {
                try {

                    // "ordermedia" needs only the ids already in hand, so it skips the network
                    // call. The type is lower-cased first, so "OrderMedia" also matches.
                    if(!displayType.toLowerCase().equals("ordermedia")) {
                        // The request body is built by string concatenation. userId goes in as a
                        // quoted string, like the three ids.
                        response = SoapWebService.callWebService("{" +
                                        "\"appDevId\":" + "\"22\"" +
                                        "," + "\"userId\":" + JSONObject.quote(AppSession.registeredUserId) + "," +
                                        "\"songId\":\"" + contentID + "\"" + "," +
                                        "\"categoryId\":\"" + catID + "\"" + "," +
                                        "\"subCategoryId\":\"" + subCatID + "\"" +
                                        "}"
                                , "wsAppDataForNotification_Devotional", "json");
                        // A reply that is not a JSON object, or one lacking "ContentData", throws
                        // into the empty catch, and every detail field stays "".
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("ContentData");
                        // Each pass overwrites the same fields, so the last entry wins. Example:
                        // entries named "A" then "B" leave SongName as "B". An empty array leaves
                        // all fields "".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws on a missing key and ends the loop there. Fields
                            // already set, from that entry or earlier ones, keep their values.
                            categoryName = jsonObject.getString("categoryName");
                            subCategoryName = jsonObject.getString("subCategoryName");
                            SongName = jsonObject.getString("songName");
                            PicturePath = jsonObject.getString("picturePath");
                            SongPath = jsonObject.getString("songPath");
                            Description = jsonObject.getString("description");
                            ArtistName = jsonObject.getString("artistName");
                            lyristName = jsonObject.getString("lyristName");
                            ringtonePath = jsonObject.getString("ringtonePath");
                        }
                    }
                } catch (Exception e) {

                }
                // The return value is ignored; onPostExecute reads the task fields instead.
                return null;
            }

            @Override
            protected void onPostExecute(String r) {
                try {
                    // Hidden first, so the spinner goes away on every path, including the early
                    // returns and any exception thrown further down this block.
                    loadingIndicator.setVisibility(View.GONE);
                    // Set before the type is examined, so it changes even when no screen opens.
                    AppSession.pageSource = "MixPage";
                    Intent intent;
                    // The first matching branch wins. Most compare the lower-cased type; "vr" and
                    // "Youtube" use equalsIgnoreCase, which gives the same result. A null type
                    // throws here, the empty catch swallows it, and nothing opens and no toast
                    // appears.
                    if (displayType.toLowerCase().equals("useraccount")) {
                        intent = new Intent(context, MyAccount.class);
                    } else if (displayType.toLowerCase().equals("ordermedia")) {
                        intent = new Intent(context, OrderMedia.class);
                        // For orders, the category id slot carries the order id and the content id
                        // slot carries the order type.
                        intent.putExtra("orderId", catID);
                        intent.putExtra("orderType", contentID);
                        // Extras are filled before this check. Returning here skips startActivity
                        // and drops the intent. "0" is what the row click uses in place of an
                        // empty category or subcategory id.
                        if (catID.equals("0") || contentID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("video") || displayType.equalsIgnoreCase("vr")) {
                        intent = new Intent(context, ExoVideoPlayer.class);
                        intent.putExtra("SongPath", "");
                        intent.putExtra("SongName", "");
                        intent.putExtra("Category_ID", catID);
                        intent.putExtra("CategoryName", categoryName);
                        intent.putExtra("SubCategoryName", subCategoryName);
                        intent.putExtra("subCategoryId", subCatID);
                        intent.putExtra("inputFrom", "notification");
                        intent.putExtra("DisplayType", displayType);
                        intent.putExtra("SongId", contentID);
                        if (catID.equals("0") || contentID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.equalsIgnoreCase("Youtube")) {
                        // Extra keys are case-sensitive. This branch uses "subCategoryName", while
                        // the video branch uses "SubCategoryName", so each key must match what its
                        // target reads.
                        intent = new Intent(context, youtubevideo_player.class);
                        intent.putExtra("SongPath", SongPath);
                        intent.putExtra("SongName", SongName);
                        intent.putExtra("Category_ID", catID);
                        intent.putExtra("subCategoryName", subCategoryName);
                        intent.putExtra("subCategoryId", subCatID);
                        intent.putExtra("CategoryName", categoryName);
                        intent.putExtra("DisplayType", "Youtube");
                        if (catID.equals("0") || contentID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("god")) {
                        intent = new Intent(context, MixContent.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", categoryName);
                        intent.putExtra("categoryImage", "");
                        if (catID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("godlist")) {
                        // The title is the fixed text "All Gods", not a looked-up name.
                        intent = new Intent(context, CategoryList.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", "All Gods");
                        intent.putExtra("categoryImage", "");
                        if (catID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("subcategory")) {
                        // GodName repeats the looked-up category name, and both the category and
                        // subcategory ids must be non-zero.
                        intent = new Intent(context, CatMore.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", categoryName);
                        intent.putExtra("categoryImage", "");
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("inputFrom", "notification");
                        intent.putExtra("subCategoryName", subCategoryName);
                        intent.putExtra("GodName", categoryName);
                        intent.putExtra("subCategoryId", subCatID);
                        if (catID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("wallpaper")) {
                        // SongPosition is sent as the string "1", not as an int, and CategoryName
                        // is the fixed text "Wallpaper".
                        intent = new Intent(context, wallpaperplayerActivity.class);
                        intent.putExtra("SongName", "");
                        intent.putExtra("SongId", contentID);
                        intent.putExtra("SongPosition", "" + 1);
                        intent.putExtra("subCategoryName", subCategoryName);
                        intent.putExtra("subCategoryId", subCatID);
                        intent.putExtra("Category_ID", catID);
                        intent.putExtra("CategoryName", "Wallpaper");
                        if (catID.equals("0") || contentID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("mannatlist")) {
                        // Written to the session before the zero check, so the value stays even
                        // when the toast path returns without opening a screen.
                        AppSession.mannatCategoryId = catID;
                        intent = new Intent(context, MannatMore.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", subCategoryName);
                        intent.putExtra("categoryImage", "");
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("bannerData", bannerData);
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", subCategoryName);
                        intent.putExtra("subCategoryId", subCatID);
                        if (catID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("horoscopelist")) {
                        intent = new Intent(context, HoroscopeMore.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", "Horoscope");
                        intent.putExtra("categoryImage", "");
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", "Horoscope");
                        intent.putExtra("subCategoryId", subCatID);
                        if (catID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("mannat")) {
                        // Lookup fields take on other roles here: SongName becomes the name,
                        // SongPath becomes displayType, Description becomes prasadDetails,
                        // ArtistName becomes price and lyristName becomes priceUs.
                        intent = new Intent(context, MannatDetails.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", SongName);
                        intent.putExtra("categoryImage", PicturePath);
                        intent.putExtra("displayType", SongPath);
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", SongName);
                        intent.putExtra("subCategoryId", subCatID);
                        intent.putExtra("prasadDetails", Description);
                        intent.putExtra("price", ArtistName);
                        intent.putExtra("priceUs", lyristName);
                        intent.putExtra("contentId", contentID);
                        if (catID.equals("0") || contentID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().contains("audio")) {
                        // Shared playback state is reset here: ids and path are set, position goes
                        // to 0, the player is marked inactive and the playlist is cleared. This
                        // happens before the zero check, so a failed check still leaves that state
                        // changed.
                        AppSession.audioCategoryId = AppSession.categoryId = catID;
                        AppSession.audioSubCategoryId = subCatID;
                        AppSession.audioPath = AppSession.songPath = SongPath;
                        AppSession.isPlayerActive = false;
                        AppSession.songPosition = 0;
                        AppSession.songName = SongName;
                        AppSession.playlist.clear();
                        intent = new Intent(context, ExoAudioPlayer.class);
                        intent.putExtra("Clicked_Song_ID", contentID);
                        intent.putExtra("SongPath", SongPath);
                        intent.putExtra("SongName", SongName);
                        intent.putExtra("songImage", PicturePath);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("CategoryName", categoryName);
                        intent.putExtra("SubCategoryName", subCategoryName);
                        intent.putExtra("subCategoryId", subCatID);
                        intent.putExtra("SongId", contentID);

                        if (catID.equals("0") || contentID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("horoscope")) {
                        // The mapping differs from "mannat": prasadDetails receives PicturePath,
                        // and Description goes under "details".
                        intent = new Intent(context, HoroscopeType.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", SongName);
                        intent.putExtra("categoryImage", PicturePath);
                        intent.putExtra("displayType", SongPath);
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", SongName);
                        intent.putExtra("subCategoryId", subCatID);
                        intent.putExtra("prasadDetails", PicturePath);
                        intent.putExtra("price", ArtistName);
                        intent.putExtra("priceUs", lyristName);
                        intent.putExtra("contentId", contentID);
                        intent.putExtra("details", Description);
                        if (catID.equals("0") || contentID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("ecomproduct")) {
                        // The subCategoryId extra carries catID as well, and the looked-up
                        // SongName and PicturePath act as the product name and image.
                        intent = new Intent(context, EcomProductType.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", SongName);
                        intent.putExtra("categoryImage", PicturePath);
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", subCategoryName);
                        intent.putExtra("subCategoryId", catID);
                        intent.putExtra("contentId", contentID);
                        if (catID.equals("0") || contentID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("ecomproductdetails")) {
                        // The category id slot is the product id. No looked-up field is used, yet
                        // the lookup still runs first.
                        intent = new Intent(context, EcomProductDetails.class);
                        intent.putExtra("productId", catID);
                        if (catID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("kumbhmore")) {
                        // Name extras come from the looked-up subcategory name; both ids must be
                        // non-zero.
                        intent = new Intent(context, KumbhMore.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", subCategoryName);
                        intent.putExtra("categoryImage", "");
                        intent.putExtra("displayType", "Default");
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", subCategoryName);
                        intent.putExtra("subCategoryId", subCatID);
                        if (catID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("kumbhlist")) {
                        // PicturePath goes under both categoryImage and displayType. The zero
                        // check covers category and content ids but not the subcategory.
                        intent = new Intent(context, KumbhList.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", subCategoryName);
                        intent.putExtra("categoryImage", PicturePath);
                        intent.putExtra("displayType", PicturePath);
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", subCategoryName);
                        intent.putExtra("subCategoryId", subCatID);
                        intent.putExtra("details", Description);
                        intent.putExtra("price", ArtistName);
                        intent.putExtra("priceUs", lyristName);
                        intent.putExtra("contentId", contentID);
                        if (catID.equals("0") || contentID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("kumbhwebview")) {
                        // The page address comes from the looked-up ringtonePath field, so it is
                        // "" when the lookup failed.
                        intent = new Intent(context, KumbhView.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("url", ringtonePath);
                        intent.putExtra("name", SongName);
                        intent.putExtra("categoryImage", PicturePath);
                        intent.putExtra("subCategoryId", subCatID);
                        intent.putExtra("contentId", contentID);
                        if (catID.equals("0") || contentID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("bhaktistudio")) {
                        // Uses the same field mapping as the "mannat" branch, sent to a different
                        // activity.
                        intent = new Intent(context, BhaktiStudioDetails.class);
                        intent.putExtra("categoryId", catID);
                        intent.putExtra("categoryName", SongName);
                        intent.putExtra("categoryImage", PicturePath);
                        intent.putExtra("displayType", SongPath);
                        intent.putExtra("inputFrom", "SinglePage");
                        intent.putExtra("subCategoryName", SongName);
                        intent.putExtra("subCategoryId", subCatID);
                        intent.putExtra("prasadDetails", Description);
                        intent.putExtra("price", ArtistName);
                        intent.putExtra("priceUs", lyristName);
                        intent.putExtra("contentId", contentID);
                        if (catID.equals("0") || contentID.equals("0") || subCatID.equals("0")) {
                            Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (displayType.toLowerCase().equals("subscription")) {
                        // Opens with no extras and no id check.
                        intent = new Intent(context, Subscription.class);
                    } else {
                        // Any type not matched above ends here with the generic toast and no
                        // navigation.
                        Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Reached only by branches whose zero check passed. It starts from this
                    // activity, not from the passed context.
                    startActivity(intent);
                } catch (Exception e) {
                }
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background lookup begins.
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        };
        // The null arguments are ignored because doInBackground reads captured values. Plain
        // execute queues tasks on AsyncTask's serial executor, so taps made in quick succession
        // run their lookups one after another.
        executor.execute(null, null, null);
    }

    /**
     * Fetches the user's notifications and rebuilds the list. The Bitmap result type is never
     * filled; doInBackground always returns null.
     */
    private void loadNotifications(final String cursor) {
		AsyncTask<String, Void, Bitmap> executor = new AsyncTask<String, Void, Bitmap>() {
			// Filled on the worker thread and read only in onPostExecute, which AsyncTask runs
			// after doInBackground has returned.
			ArrayList<HashMap<String, String>> notificationItems = new ArrayList<>();
			// Becomes true if the call throws or the reply starts with the error prefix checked
			// below. It only controls the toast; the list is still rebuilt.
			boolean loadFailed = false;

			@Override
			protected Bitmap doInBackground(String... strings) {
				String response = "";
				try {
					// The request body carries only the user id.
					response = SoapWebService.callWebService("{" + "\"userId\":" + "\"" + AppSession.registeredUserId + "\"" + "}",
							"wsDev_UserPushMessage", "json");
					// The error prefix is matched exactly, including its spelling, against the
					// start of the reply.
					loadFailed = response.startsWith("Error occured");
				} catch (Exception e) {
					loadFailed = true;
				}
				// If the web call above throws, response stays an empty string and this parse
				// fails. The list then opens empty with a message, and the counter is left
				// unchanged.
				try {
					// Expects a top-level object with a "Result" array.
					JSONArray jsonArray = new JSONObject(response).getJSONArray("Result");
					// The loop still walks every entry but keeps only indexes 0 to 29. Example: 45
					// entries give 30 rows.
					for (int i = 0; i < jsonArray.length(); i++) {
						// only the first 30 notifications are listed
						if (i < 30) {
                            // Each entry is parsed in its own try, so one bad entry is dropped
                            // alone. Example: 30 entries with one missing "imageURL" give 29 rows.
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("text", jsonObject.getString("notificationText"));
                                map.put("type", jsonObject.getString("notificationType"));
                                map.put("time", jsonObject.getString("insertTime"));
                                map.put("categoryId", jsonObject.getString("categoryId"));
                                map.put("subCategoryId", jsonObject.getString("subCategoryId"));
                                map.put("contentId", jsonObject.getString("contentId"));
                                map.put("imageURL", jsonObject.getString("imageURL"));
                                notificationItems.add(map);
                            } catch (Exception e) {
                            }
                        }
					}
					// Saves the full array length, not the row count, so 45 entries store 45.
					// Reached only when the top-level parse succeeds.
					SharedPreferences sharedPrefs = getSharedPreferences("notifyCounter", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putInt("notifyCounter", jsonArray.length());
					// apply writes in the background and does not block the worker thread.
					editor.apply();
				} catch (Exception e) {

				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap r) {
				// INVISIBLE keeps the spinner's space in the layout, unlike the GONE used by the
				// detail task.
				loadingIndicator.setVisibility(View.INVISIBLE);
				if (loadFailed) {
					Toast.makeText(getApplicationContext(), "Unable to Load Data", Toast.LENGTH_LONG).show();
				}
				// A new adapter is set on every run, even with an empty list, and replaces the
				// previous rows.
				NotificationAdapter adapter = new NotificationAdapter(MyNotification.this, notificationItems);
				notificationList.setAdapter(adapter);
			}

			@Override
			protected void onPreExecute() {
				loadingIndicator.setVisibility(View.VISIBLE);
			}
		};
		// Runs on AsyncTask's shared thread pool rather than the serial executor used for detail
		// lookups.
		executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_my_notification);
        ((TextView) findViewById(R.id.txtHeader)).setText("My Notification");

        AdView adView = findViewById(R.id.adView);
        // When this returns false, no ad request is made and the banner is removed from the
        // layout.
        if (shouldShowAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // GONE removes the banner's space when no ad loads.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }

        // Built before loadNotifications is called, because that task's onPreExecute shows it
        // right away.
        loadingIndicator = new ImageView(this);
        // Glide loads the drawable resource into the spinner view.
        Glide.with(this).load(R.drawable.omloadernew).into(loadingIndicator);
        RelativeLayout rl = findViewById(R.id.constrain_rel);
		// Width and height both come from the spinner_dim dimension, so the spinner is square.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
		getResources().getDimensionPixelSize(R.dimen.spinner_dim),
				getResources().getDimensionPixelSize(R.dimen.spinner_dim));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// setMargins takes pixels, so the 100 top margin shifts the centred spinner down by a
		// fixed pixel amount, whatever the screen density.
		layoutParams.setMargins(0, 100, 0, 0);
		rl.addView(loadingIndicator, layoutParams);
        // Must be assigned before the notification task finishes, since its onPostExecute sets
        // this list's adapter.
        notificationList = (ListView) findViewById(R.id.myNotification);
        // Starts the fetch once the spinner and list exist. The button listeners below are
        // attached while it runs.
        loadNotifications("");
        ((ImageView) findViewById(R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.topicon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Main2Activity and finishes this screen, so Back does not return here.
                Intent intent = new Intent(MyNotification.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });
        ((ImageView) findViewById(R.id.shareAll)).setVisibility(View.GONE);
    }

    /**
     * Binds the maps built by loadNotifications. Each map holds the keys text, type, time,
     * categoryId, subCategoryId, contentId and imageURL.
     */
    class NotificationAdapter extends BaseAdapter {

        private Context context;
        /**
         * Keeps the list reference it was given; rows read it by position.
         */
        private ArrayList<HashMap<String, String>> items;

        public NotificationAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the id, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // ViewHolder pattern: a row is inflated once, and its child views are cached in the
            // tag for reuse when the ListView recycles the row.
            if (view == null) {
                holder = new ViewHolder();
				// Inflated without a parent.
				view = LayoutInflater.from(context).inflate(R.layout.dev_notification_row, null);
				holder.messageView = (TextView) view.findViewById(R.id.tv_noti_msg);
				holder.dateView = (TextView) view.findViewById(R.id.tv_date);
				holder.cardView = view.findViewById(R.id.notirowrel);
				holder.imageView = view.findViewById(R.id.imgNoti);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Example: an imageURL of 10 characters or fewer, such as "", loads the default image.
            // A null value throws at length(), the catch skips loading, and the view keeps
            // whatever image it already held.
            try {
                // short or missing image URLs fall back to the default notification image
                RequestBuilder builder = items.get(position).get("imageURL").length() > 10 ? (RequestBuilder) Glide.with(MyNotification.this)
                        .load(items.get(position).get("imageURL").trim()).placeholder(R.drawable.watermark) : (RequestBuilder) Glide.with(MyNotification.this)
                        .load("https://media.example/Mobile%20Apps/Phase%20II/Devotional%20App/Final%20Thumbnail/Notify%20Images/Noti%20Default.jpg")
                        .placeholder(R.drawable.watermark);
                builder.into(holder.imageView);
            } catch (Exception e) {
            }
            // Text and time are shown exactly as the server sent them.
            holder.messageView.setText(items.get(position).get("text"));
            holder.dateView.setText(items.get(position).get("time"));
            // The listener is replaced on every bind, so a recycled row opens the item at its
            // current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Values are read when the row is clicked, not when it was bound.
                        String displayType = items.get(position).get("type");
                        String cat = items.get(position).get("categoryId");
                        String subCat = items.get(position).get("subCategoryId");
                        String contentId = items.get(position).get("contentId");
                        // Empty category and subcategory ids become "0", which
                        // openNotificationTarget treats as missing. contentId is passed unchanged,
                        // so an empty one does not trigger the "0" checks.
                        if (cat.equals("")) {
                            cat = "0";
                        }
                        if (subCat.equals("")) {
                            subCat = "0";
                        }

                        HashMap<String, String> eventData = new HashMap<>();
                        eventData.put("Type", displayType);
                        // The context is the activity given to the adapter. The detail task only
                        // uses it to build intents.
                        openNotificationTarget(context, cat, subCat, contentId, displayType);
                    } catch (Exception e) {
                    }
                }
            });
            holder.position = position;
            return view;
        }

        /**
         * Cached child views of one row, stored as that row's tag.
         */
        class ViewHolder {
            TextView messageView;
            TextView dateView;
            ImageView imageView;
            CardView cardView;
            public int position;
        }
    }

}

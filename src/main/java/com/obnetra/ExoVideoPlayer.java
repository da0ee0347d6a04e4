/*
 * Plays a chosen video or live stream with ExoPlayer and shows the rest of its category as a
 * two-column grid below the player. onCreate reads the intent extras and requests the category
 * list. That response fills the grid, builds the playlist of Video entries and then requests the
 * chosen item's details, which set the free-preview limit and show a poster that starts playback
 * on tap or after a server-given delay. startPlayback prepares either one HLS stream or one
 * concatenated source over the whole playlist, and a one-second ticker reports watch time and
 * enforces the free preview on paid content. songId, mediaPath, mannatOf and the free-preview
 * counters are shared by the network callbacks, the ticker and the player listener, so
 * loadSongDetails must fill them before playback starts.
 */
package com.obnetra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.ContentAnalytics;
import app.data.TrackSelectionDialog;
import app.network.WebServiceCallback;
import app.network.WebServiceTask;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.ads.LoadAdError;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

/**
 * Implements PlaybackPreparer so the PlayerView can call preparePlayback, and
 * PlayerControlView.VisibilityListener so it can be told when the controller shows or hides; both
 * onClick and onVisibilityChange are empty.
 */
public class ExoVideoPlayer extends BaseActivity
		implements View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {

	ProgressBar pb;
	ImageView imgDisclamer, playIcon;
	private ImageView favButton;
	/**
	 * Static, so one value is shared by every instance; onCreate resets it to "0" and
	 * loadSongDetails sends it as the bitRate field of the details request.
	 */
	public static String bitRate = "0";
	ImageView liveBlink;
	LinearLayout topLayout;
	private RelativeLayout controlsLayout;
	private PlayerView playerView;
	private ImageView fullscreenButton, shareIcon;
	/**
	 * 0 means portrait with controls shown and 1 means landscape fullscreen; the fullscreen button
	 * reads it to choose a direction, and exitFullscreen sets it back to 0.
	 */
	private int fullscreenState = 0;

	private LinearLayout iconsLayout;
	private DefaultTrackSelector trackSelector;
	private DefaultTrackSelector.Parameters trackSelectorParameters;
	private SimpleExoPlayer player;
	/**
	 * Written by PlayerEventListener from the player state and read by progressTicker, so watch
	 * time and the free preview advance only while this is true.
	 */
	public boolean isPlaying = false;

	private FrameworkMediaDrm adsLoaderHolder;
	RelativeLayout relMarque;
	SharedPreferences notifyPreferences;

	/**
	 * Captured by updateStartPosition and written to the saved-instance bundle; clearStartPosition
	 * sets autoPlay to true and window to -1.
	 */
	private boolean autoPlay;
	private int window;
	private long position;

	/**
	 * Set from the favourite flag in the details response and from the add or remove responses;
	 * the favourite button reads it to decide which request to send.
	 */
	Boolean isFavorite = false;
	/**
	 * Sends a favourite request with flag true for the current songId and userId; the request body
	 * is built by string concatenation, so both ids go into the JSON as they are.
	 */
	private void addToFavourites(String feedbackContent) {
		String requestString = "{\"songId\":\"" + songId + "\",\"userId\":\"" + userId + "\",\"flag\":\"true\"}";
		new WebServiceTask(new WebServiceCallback() {
			@Override
			public void onResponse(String result) {
				// Boolean.parseBoolean returns true only for "true" in any case, so an empty or
				// error response leaves isFavorite false.
				Boolean isfav = Boolean.parseBoolean(result);
				isFavorite = isfav;
			}
		}, ExoVideoPlayer.this, "wsSongAddInFavourite",
				requestString).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Hides the player, shows the poster with a play icon, and starts playback either when the
	 * poster is tapped or after posterTime seconds, whichever comes first. Example: posterTime "5"
	 * posts the auto-start 5000 ms later. A null or empty time gives a delay of 0, and a
	 * non-numeric time makes parseInt throw NumberFormatException out to the caller.
	 */
	private void showPosterThenPlay(String posterUrl, String posterTime) {
        String chk = posterTime;
        int ti= 0;
        if ((chk != null) && (chk.length() > 0)) {
            ti=Integer.parseInt(posterTime);
        }
        // Pauses any player that already exists so sound does not run behind the poster.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        playerView.setVisibility(View.INVISIBLE);
        Glide.with(this)
                .load(posterUrl)
                .into(imgDisclamer);
        imgDisclamer.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        // A one-element array because the anonymous listener and Runnable can only capture
        // effectively final locals; the tap sets it so the timer does not start playback a second
        // time.
        final boolean[] playerLoaded = {false};
        imgDisclamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The poster is set to GONE right after this, so it cannot be tapped again, and
                // the flag stops the pending timer from starting playback too.
                playerLoaded[0] = true;
                playIcon.setVisibility(View.GONE);
                imgDisclamer.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                startPlayback(mediaPath);
                if (player != null) {
                    player.setPlayWhenReady(true);
                    recordPrayerText.setVisibility(View.VISIBLE);
                    // A mannatOf value containing "none" hides the prayer link again right after
                    // it is shown.
                    if (mannatOf.contains("none")) {
                        recordPrayerText.setVisibility(View.GONE);
                    }
                }

            }
        });

        // start playback on its own once the poster time has passed
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes every pending callback and message on delayHandler, not only this
                // Runnable; the ticker runs on the separate handler, so it is not affected.
                delayHandler.removeCallbacksAndMessages(null);
                // Runs only when the poster was not tapped first; after a tap this callback does
                // nothing.
                if (!playerLoaded[0]) {
                    playIcon.setVisibility(View.GONE);
                    imgDisclamer.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    startPlayback(mediaPath);
                    if (player != null) {
                        player.setPlayWhenReady(true);
                        recordPrayerText.setVisibility(View.VISIBLE);
                        if (mannatOf.contains("none")) {
                            recordPrayerText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, ti*1000);

    }

	/**
	 * Asks the server for the live viewer count of songId. A non-empty reply is shown in
	 * liveUserCountText, and an empty reply hides it.
	 */
	private void fetchLiveUserCount() {
		String requestString = "{\"songId\":\"" + songId + "\",\"userId\":\"" + userId + "\",\"appDevId\":\"22\"}";
		new WebServiceTask(new WebServiceCallback() {
			@Override
			public void onResponse(String result) {
				String cl = result;
				if (cl.length() > 0) {
					liveUserCountText.setText(cl);
					liveUserCountText.setVisibility(View.VISIBLE);
				} else {
					liveUserCountText.setText(cl);
					liveUserCountText.setVisibility(View.GONE);
				}
			}
		}, this, "wsDev_GetLiveUserCount", requestString)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Appends the next page of up to 28 songs from songsJson, starting at index mEndPosition, to
	 * songItemMaps and refreshes the grid.
	 */
	private void loadSongPage(int mEndPosition) {
		try {
			// Indexes past the end of songsJson throw JSONException, which the inner catch logs
			// before moving on. Example: with 40 results, loadSongPage(28) adds entries 28 to 39
			// and logs 16 failures. Once every entry is loaded, further calls add nothing.
			for (int i = mEndPosition; i < (mEndPosition + 28); i++) {
				try {
					JSONObject jResult = songsJson.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("TAG_Song_Name",
							jResult.getString("songName"));
					map.put("TAG_Song_ID",
							jResult.getString("songId"));
					map.put("TAG_Category_ID",
							jResult.getString("categoryId"));
					map.put("TAG_Picture_Path",
							jResult.getString("picturePath"));
					map.put("TAG_Song_Path",
							jResult.getString("songPath"));
					map.put("TAG_Artist_Name",
							jResult.getString("artistName"));
					map.put("TAG_Display_Type",
							jResult.getString("displayType"));
					map.put("TAG_Favorite",
							jResult.getString("Favorite"));
					// isFree is optional in the response; when it is missing, an empty string is
					// stored so the adapter's "paid" check sees a non-paid item.
					try {
						map.put("TAG_IsFree",
								jResult.getString("isFree"));
					} catch (Exception iee) {
						map.put("TAG_IsFree", "");
					}

					// songItemMaps is the same list the adapter was built with, so
					// notifyDataSetChanged below is enough to show the new rows.
					songItemMaps.add(map);
					songNames.add(jResult.getString("songName"));
				} catch (Exception ee) {
					Log.e("Error", ee.getMessage());
				}
			}
			smSongAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}
	}

	/**
	 * Same service as addToFavourites but with flag false; the reply again replaces isFavorite.
	 */
	private void removeFromFavourites(String feedbackContent) {
		String requestString = "{\"songId\":\"" + songId + "\",\"userId\":\"" + userId + "\",\"flag\":\"false\"}";
		new WebServiceTask(new WebServiceCallback() {
			@Override
			public void onResponse(String result) {
				Boolean isfav = Boolean.parseBoolean(result);
				isFavorite = isfav;
			}
		}, ExoVideoPlayer.this, "wsSongAddInFavourite",
				requestString).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Shows the loader and requests the song list for categoryId or subCategoryId. The response
	 * fills the first grid page and the video playlist, then triggers loadSongDetails(true) for
	 * the chosen song.
	 */
	private void loadSongList(String position) {
		loaderView.setVisibility(View.VISIBLE);
		String serviceName = "";
		String requestString = "";

		// A subCategoryId that is empty or "0" lists by category only. Otherwise, the page source
		// decides between the content-type service, which asks for Video data in subCategoryName's
		// language, and the optimized subcategory service.
		if ((subCategoryId.length() == 0) || (subCategoryId.equals("0"))) {
			serviceName = "wsAppCategoryWiseSongListOptimized";
			requestString =
					       "{\"appDevId\":\"22\",\"userId\":\""+ AppSession.registeredUserId  +"\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
		} else {
			if (!AppSession.pageSource.equals("MixPage")) {
				serviceName = "wsDev_GetContentTypeWise";
				requestString =
						       "{\"appDevId\":\"22\",\"userId\":\""+ AppSession.registeredUserId +"\",\"subCategoryId\":\""+subCategoryId+"\",\"categoryId\":\""+categoryId+"\",\"language\":\""+subCategoryName+"\",\"dataType\":\"Video\",\"count\":\"All\"}";
			} else {
				serviceName = "wsAppSubCategoryWiseSongListOptimized";
				requestString =
						       "{\"appDevId\":\"22\",\"userId\":\""+ AppSession.registeredUserId  +"\",\"subCategoryId\":\"" + subCategoryId
								       + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
			}
		}

		new WebServiceTask(new WebServiceCallback() {
			@Override
			public void onResponse(String result) {
				JSONArray response = null;
				try {
					songNames.clear();
					// Any parse failure jumps to the outer catch, which hides the loader and shows
					// a toast; in that case neither the grid nor loadSongDetails is set up.
					JSONObject jObj = new JSONObject(result.toString());
					JSONArray jResultArr = jObj.getJSONArray("Result");
					response = jResultArr;

					// The full result array is kept so loadSongPage can later add entries beyond
					// the first 28.
					songsJson = response;

					// The playlist is rebuilt from scratch on each response, and its order becomes
					// the window order of the concatenated source built in startPlayback.
					playlist.clear();
					for (int i = 0; i < response.length(); i++) {
						try{
							CategoryItem item = new CategoryItem();
							JSONObject jResult = response.getJSONObject(i);
							// only the first page goes into the grid right away
							if (i < 28) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("TAG_Song_Name",
										jResult.getString("songName"));
								map.put("TAG_Song_ID",
										jResult.getString("songId"));
								map.put("TAG_Category_ID",
										jResult.getString("categoryId"));
								map.put("TAG_Picture_Path",
										jResult.getString("picturePath"));
								map.put("TAG_Song_Path",
										jResult.getString("songPath"));
								map.put("TAG_Artist_Name",
										jResult.getString("artistName"));
								map.put("TAG_Display_Type",
										jResult.getString("displayType"));
								map.put("TAG_Favorite",
										jResult.getString("Favorite"));
								try {
									map.put("TAG_IsFree",
											jResult.getString("isFree"));
								} catch (Exception iee) {
									map.put("TAG_IsFree", "");
								}
								songItemMaps.add(map);
								songNames.add(jResult.getString("songName"));
							}

							// Only entries whose displayType is exactly "Video" join the playlist,
							// so a playlist index can differ from the same item's grid position.
							// An entry missing any of these fields is skipped.
							if (jResult.getString("displayType").equals("Video")) {
								try {
									item.setSongId(jResult.getString("songId"));

									item.setRingtonePath(jResult.getString("ringtonePath"));
									item.setSongPath(jResult.getString("songPath"));
									item.setSongName(jResult
											.getString("songName"));
									item.setAlbum("Example Devotional");
									item.setArtistName(jResult.getString("artistName"));
									// Duration and track count are fixed placeholder values and
									// are not taken from the response.
									item.setDuration(1000L);
									item.setMediaPath(jResult.getString("songPath"));
									item.setTrackCount(11L);
									item.setArtist(jResult .getString("artistName"));
									item.setPicturePath(jResult.getString("picturePath"));
									playlist.add(item);
							} catch (Exception  ee) {
							}
							}


						} catch (Exception ee) {
							// malformed entries are skipped
						}
					}
					// The loader is hidden after a parsed response, and by the catch if parsing
					// fails.
					loaderView.setVisibility(View.INVISIBLE);
					// GridLayoutManager extends LinearLayoutManager, which is what lets the scroll
					// listener cast the layout manager and call findLastVisibleItemPosition.
					smSongAdapter = new SongListAdapter(ExoVideoPlayer.this, songItemMaps);
					songList.setLayoutManager(new GridLayoutManager(ExoVideoPlayer.this, 2));
					RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
					songList.setItemAnimator(itemAnimator);
					songList.setAdapter(smSongAdapter);
					attachScrollListener();

					// Clears the previous shared list and then points the session at this
					// activity's playlist object, so later changes to playlist are seen through
					// AppSession.playlist as well.
					AppSession.playlist.clear();
					AppSession.playlist = playlist;
					// Runs the details request only after playlist is filled, because
					// startPlayback, which the details step reaches through the poster, needs the
					// playlist to build its sources and find songId.
					loadSongDetails(true);

				} catch (Exception e) {
					loaderView.setVisibility(View.INVISIBLE);
					Toast.makeText(ExoVideoPlayer.this, "Unable to load the list. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}, ExoVideoPlayer.this, serviceName, requestString)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fetches the details of songId and copies them into the shared fields. With msmode true, it
	 * also sets up the free-preview counters, shows the poster that starts playback, and starts or
	 * hides the live count. With msmode false, as called from onTracksChanged when the playlist
	 * advances, it refreshes only the texts and icons.
	 */
	private void loadSongDetails(Boolean msmode) {
		String serviceName = "wsSongGetDataForUser";
		String requestString =
				"{\"notificationId\":\""+ AppSession.notificationId  +"\",\"userId\":\""+userId+"\",\"songId\":\""+songId+"\",\"bitRate\":\""+bitRate+"\",\"language\":\"Default\",\"appDevId\":\"22\"}";

		new WebServiceTask(new WebServiceCallback() {


			@Override
			public void onResponse(String responseNot) {
				JSONArray response = null;
				try {
					JSONObject jObj = new JSONObject(responseNot.toString());
					JSONArray jResultArr = jObj.getJSONArray("Result");
					response = jResultArr;
					// Only the first result is used; an empty Result array throws here and the
					// outer catch just prints the stack trace.
					JSONObject jResult = response .getJSONObject(0);


					favoriteValue = jResult
							.getString("Favorite");
					String Rating = jResult
							.getString("Rating");
					isFavorite = Boolean.parseBoolean(favoriteValue);
					description = jResult
							.getString("description");
					mediaPath = jResult.getString("songPath");
					songName = jResult.getString("songName");
					picturePath = jResult
							.getString("picturePath");
					isFreeFlag = jResult
							.getString("isFree");
					responseDisplayType = jResult
							.getString("displayType");
					mannatOf = jResult.getString("mannatOf");

					// A numeric mannatOf above 0 shows a blinking underlined prayer link, a number
					// of 0 or less shows the plain label, and a non-numeric value lands in the
					// catch, which hides the link when the value contains "none".
					try {
						if (Integer.parseInt(mannatOf) > 0) {
							recordPrayerText.setVisibility(View.VISIBLE);
							recordPrayerText.setText(Html
									.fromHtml("<u>Record Prayer for "
											+ songName.replace("Live", "")
											+ "</u>"));
							// Fades the link from transparent to opaque over 3000 ms and restarts
							// forever, which gives the blinking effect until the view is gone.
							Animation anim = new AlphaAnimation(0.00f, 1.00f);
							anim.setDuration(3000);
							anim.setStartOffset(10);
							anim.setRepeatMode(Animation.RESTART);
							anim.setRepeatCount(Animation.INFINITE);
							recordPrayerText.startAnimation(anim);
						} else {
							recordPrayerText
									.setText("Record and Submit Prayer");
						}

					}catch (Exception ee){
						if (mannatOf.contains("none")){
							recordPrayerText.setVisibility(View.GONE);
						}
					}
					subCategoryName = jResult
							.getString("subCategoryName");
					String posterImageUrl = jResult
							.getString("disclamerImage");
					String posterImageDisplayTime = jResult
							.getString("disclamerTime");
					headerText.setText(subCategoryName);

					// Sets the heart icon from the server flag, so it corrects any optimistic
					// change the favourite button made earlier.
					if (!isFavorite) {
						favButton
								.setBackgroundResource(R.drawable.ico_whiteheart);
					} else {
						favButton
								.setBackgroundResource(R.drawable.ico_redheart);
					}
					String ch = inputFrom;

					liveBlink.setVisibility(View.GONE);
					songNameText.setText(songName);
					if (msmode) {
						// A non-numeric freeVideoSec throws here, before the poster step, so the
						// poster and playback are not started from this response.
						freeVideoSeconds = Integer.parseInt(jResult
								.getString("freeVideoSec"));

						freeVideoSecMode = jResult
								.getString("freeVideoSecMode");

						freeWatchedSeconds = 0;

						// An app-wide free limit from the preferences overrides the per-item one
						// for paid content. Example: appFreeVideoSec 60, isFree "Paid", mode
						// "single" and a stored "00" count of 45 give freeVideoSeconds 60 and
						// freeWatchedSeconds 45, so the first tick shows "-14". The "00" key holds
						// one count shared by every item.
						if ((appFreeVideoSec > 0) && (isFreeFlag.toLowerCase().equals("paid"))) {
							freeVideoSeconds = appFreeVideoSec;
							if (appFreeVideoMode.equals("single")) {
								try {
									freeWatchedSeconds = cartDatabase.getWatchValue("00");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// Without an app-wide limit, a paid item in "single" mode resumes its
							// own stored count keyed by songId; in any other mode the count starts
							// from 0 each time.
							if ((freeVideoSecMode.equals("single")) && (isFreeFlag.toLowerCase().equals("paid"))) {
								freeWatchedSeconds = cartDatabase.getWatchValue(songId);
							}
						}

						// Playback begins only through this poster step, so no media is prepared
						// until the details response has set mediaPath, songName and the
						// free-preview values.
						showPosterThenPlay(posterImageUrl,
								posterImageDisplayTime);


						// The viewer count is fetched only for items whose name contains "live"
						// and whose path is not an .mp4 file; for all others, the marquee and
						// count views are hidden.
						if ((songName.toLowerCase().contains("live") && (!mediaPath.toLowerCase().contains(".mp4")))) {
							fetchLiveUserCount();
						} else {
							marqueeText.setVisibility(View.GONE);
							relMarque.setVisibility(View.GONE);
							liveUserCountText.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this, serviceName, requestString)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


    /**
     * Binds the song maps in songItemMaps to grid cells. A tap logs analytics events and opens the
     * tapped item: video and live entries relaunch this activity with the new SongId, and Youtube
     * entries open the other player. The current activity is finished in each of these cases.
     */
    class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, String>> songItems;

        public SongListAdapter(Context context1, ArrayList<HashMap<String, String>> data)
        {
            context = context1;
            songItems = data;
        }

        @Override
        public SongViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the item view
            // itself.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.songlistlayout, viewGroup, false);
            final SongViewHolder songViewHolder = new SongViewHolder(view);
            return songViewHolder;
        }

        @Override
        public void onBindViewHolder(final SongViewHolder holder, final int position) {
            // Every map must hold the favourite, name and display-type keys, because toString on a
            // missing value throws while binding.
            final String favText = songItems.get(position).get("TAG_Favorite").toString().toLowerCase();
            final String songName = songItems.get(position).get("TAG_Song_Name").toString();
            final String displayType = songItems.get(position).get("TAG_Display_Type").toString();
            // The play icon is set only for video rows, and the lower-cased check makes "Video"
            // and "video" both match.
            if (displayType.toLowerCase().equals("video")) {
                holder.playIcon.setImageResource(R.drawable.ico_play);
            }

            holder.songNameText.setText(songName);

            // The picture path is trimmed before loading, and the watermark drawable shows until
            // Glide has the image.
            RequestBuilder<Drawable> r = (RequestBuilder<Drawable>) Glide.with(ExoVideoPlayer.this)
                    .load(songItems.get(position).get("TAG_Picture_Path").toString().trim())
                    .placeholder(R.drawable.watermark);

            r.into(holder.songImage);
            String freeFlag = songItems.get(position).get("TAG_IsFree");

            // The red lock appears only for paid items when the user has no subscription, Google
            // payment or active trial. Setting resource 0 clears the icon, which matters because
            // holders are reused for other rows.
            if ((!AppSession.isSubscribed)
                    && (!AppSession.isGooglePaid) && (!AppSession.isTrialActive)) {
                if (freeFlag.toLowerCase().equals("paid")) {
                    holder.lockIcon.setImageResource(R.drawable.lockedsmallred);
                } else {
                    holder.lockIcon.setImageResource(0);
                }
            } else {
                holder.lockIcon.setImageResource(0);
            }

            holder.position = position;
            // The listener captures the position given at bind time, so it opens the item that was
            // bound into this holder.
            holder.songImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {


                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", categoryName);
                    bundle.putString("item_category", "Audio");
                    bundle.putString("item_name",
                            (songItems.get(position).get("TAG_Song_Name")).toString());
                    bundle.putString("item_id",
                            songItems.get(position).get("TAG_Song_ID").toString());
                    // The event name is the country prefix from getCountryPrefix followed by
                    // "VideoPlayerContentClick".
                    AnalyticsLogger.logEvent(ExoVideoPlayer.this, bundle,  getCountryPrefix() +
                            "VideoPlayerContentClick");


                    Map<String, Object> customEventData = new HashMap<>();
                    customEventData.put("Page", "VideoPlayer");
                    customEventData.put("Product", songItems.get(position).get("TAG_Song_Name").toString());
                    final Tracker.Event event = new Tracker.Event("VideoPlayerContentClick").addCustom("Page", "VideoPlayer").addCustom("Product", songItems.get(position).get("TAG_Song_Name").toString()).setName("VideoPlayerContentClick");
                    Tracker.sendEvent(event);
                    // Updates the title in the current activity's layout before the new screen
                    // opens.
                    TextView songNameText = (TextView) ((Activity) context).findViewById(R.id.videosongname);
                    songNameText.setText(songItems.get(position).get("TAG_Song_Name").toString());
                    try {

                        // Branch order matters: the case-insensitive "video" test runs first,
                        // while "Youtube" and "Live Stream" must match exactly. Any other display
                        // type only updates the title.
                        if (displayType.toLowerCase().equals("video")) {
                            songId = songItems.get(position).get("TAG_Song_ID").toString();
                            Intent newIntent = new Intent(context, ExoVideoPlayer.class);
                            // The new instance takes its playable path from loadSongDetails;
                            // onCreate reads SongPath only for the "vr" chooser case.
                            newIntent.putExtra("SongPath", mediaPath);
                            newIntent.putExtra("SongName", songItems.get(position).get("TAG_Song_Name").toString());
                            newIntent.putExtra("Category_ID", categoryId);
                            newIntent.putExtra("CategoryName", subCategoryName);
                            newIntent.putExtra("SubCategoryName", subCategoryName);
                            newIntent.putExtra("subCategoryId", subCategoryId);
                            newIntent.putExtra("SongId", songId);
                            newIntent.putExtra("DisplayType", "video");
                            // The current instance is finished right after the launch, so only one
                            // player activity stays in the back stack.
                            launchWithAds(newIntent, context, "video", "content");
                            ExoVideoPlayer.this.finish();

                        } else if (displayType.equals("Youtube")) {
                            final Intent videoIntent = new Intent(context, youtubevideo_player.class);
                            // FLAG_ACTIVITY_NO_HISTORY keeps the Youtube player out of the back
                            // stack once the user leaves it.
                            videoIntent.setFlags(videoIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            videoIntent.putExtra("SongPath", songItems.get(position).get("TAG_Song_Path"));
                            videoIntent.putExtra("Category_ID", categoryId);
                            videoIntent.putExtra("CategoryName", categoryName);
                            videoIntent.putExtra("SongName", songItems.get(position).get("TAG_Song_Name").toString());

                            videoIntent.putExtra("subCategoryId",subCategoryId);
                            videoIntent.putExtra("subCategoryName",subCategoryName);

                            launchContent(videoIntent, context, "youtube","video");
                            ExoVideoPlayer.this.finish();

                        } else if ((displayType.equals("Live Stream"))) {
                            // Live entries reuse this activity with the same extras as video
                            // entries and differ only in the content type and page name passed to
                            // launchWithAds.
                            songId = songItems.get(position).get("TAG_Song_ID").toString();
                            Intent newIntent = new Intent(context, ExoVideoPlayer.class);
                            newIntent.putExtra("SongPath", mediaPath);
                            newIntent.putExtra("SongName", songItems.get(position).get("TAG_Song_Name").toString());
                            newIntent.putExtra("Category_ID", categoryId);
                            newIntent.putExtra("CategoryName", subCategoryName);
                            newIntent.putExtra("SubCategoryName", subCategoryName);
                            newIntent.putExtra("subCategoryId", subCategoryId);
                            newIntent.putExtra("SongId", songId);
                            newIntent.putExtra("DisplayType", "video");
                            launchWithAds(newIntent, context, "live", "livedarshan");
                            ExoVideoPlayer.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return songItems.size();
        }

        /**
         * Holds the cell views and the bound position; the tt and tt1 views are used as the play
         * and lock icons.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public int position;

            ImageView songImage = null;
            TextView songNameText = null;

            ImageView playIcon;
            ImageView lockIcon;


            public SongViewHolder(View view) {
                super(view);
                songImage = (ImageView) view.findViewById(R.id.songImageList);
                songNameText = (TextView) view.findViewById(R.id.songNameList);
                playIcon = (ImageView) view.findViewById(R.id.tt);
                lockIcon = (ImageView) view.findViewById(R.id.tt1);
            }
        }
    }



	/**
	 * Shows and loads a banner when shouldShowAds allows it and hides the banner otherwise.
	 * Fullscreen exit and back both call this again so the banner returns after being paused and
	 * hidden.
	 */
	void loadAd() {
		adView = (AdView) findViewById(R.id.adView);
		if (shouldShowAds()) {

			adView.setVisibility(View.VISIBLE);

			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);
			adView.setVisibility(View.VISIBLE);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					// The ad view is hidden when the ad fails to load; the other callbacks do
					// nothing.
					adView.setVisibility(View.GONE);
				}


				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdLoaded() {
				}
			});

		} else {
			adView.setVisibility(View.GONE);
		}
	}
	/**
	 * The PlayerView gets each key event first so media and navigation keys reach the player
	 * controls; only unhandled events go to the activity.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	/**
	 * Bundle keys shared by onSaveInstanceState and the restore branch of onCreate; both sides
	 * must use the same names.
	 */
	private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
	private static final String KEY_WINDOW = "window";
	private static final String KEY_POSITION = "position";
	private static final String KEY_AUTO_PLAY = "auto_play";

	private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
	/**
	 * One cookie store for the whole process, accepting cookies only from the server that set
	 * them. onCreate installs it as the default CookieHandler, which HttpURLConnection-based data
	 * sources use for their requests.
	 */
	private static final CookieManager cookieManager = new CookieManager();


	static {
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	/**
	 * Used only for the poster auto-start timer, so clearing it with removeCallbacksAndMessages
	 * does not stop progressTicker on the other handler.
	 */
	Handler delayHandler;
	String inputFrom = "";

	Map<String,String> songParams=new HashMap<>();
	/**
	 * Drops the current player and start position and keeps the new intent for getIntent();
	 * onCreate does not run again for it.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		releasePlayer();
		clearStartPosition();
		setIntent(intent);
	}


	/**
	 * On API 24 and above, the player is built in onStart. A null path only creates the player and
	 * attaches it to the view, without preparing any media.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (Util.SDK_INT > 23) {
			startPlayback(null);
		}
	}

	/**
	 * The player is paused in onPause and onStop but not released, so it keeps its source and
	 * resumes here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (player != null) {
			player.setPlayWhenReady(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (player != null) {
			player.setPlayWhenReady(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (player != null) {
			player.setPlayWhenReady(false);
		}
	}


	/**
	 * An empty result array, which comes from a cancelled request, is ignored; a grant builds the
	 * player, and a denial closes the activity.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length == 0) {
		} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startPlayback(null);
		} else {
			finish();
		}
	}

	/**
	 * Reads the current track parameters and position from the live player before writing them, so
	 * a recreated activity restores the user's quality choice.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		saveTrackParameters();
		updateStartPosition();
		outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
		outState.putBoolean(KEY_AUTO_PLAY, autoPlay);
		outState.putInt(KEY_WINDOW, window);
		outState.putLong(KEY_POSITION, position);
	}

	@Override
	public void onVisibilityChange(int visibility) {
	}

	/**
	 * Called by the PlayerView; with a null path, startPlayback only makes sure a player exists
	 * and does not prepare a source.
	 */
	@Override
	public void preparePlayback() {
		startPlayback(null);
	}


	/**
	 * Maps player events to the spinner, the isPlaying flag and the ticker, and changes songId
	 * when a concatenated playlist moves to another window. Each callback swallows exceptions so a
	 * failure here cannot crash playback.
	 */
	private class PlayerEventListener implements Player.EventListener {
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// The spinner and poster are hidden on every state change; only the buffering branch
			// shows the spinner again.
			try{
                pb.setVisibility(View.INVISIBLE);
                imgDisclamer.setVisibility(View.GONE);
                // 4: ended, 3: ready, 2: buffering
                if (playbackState == 4) {
                    onPlaybackEnded();
                    isPlaying = false;
                    stopProgressTicker();
                } else if (playbackState == 3) {
                    // In the ready state the ticker runs only when playWhenReady is set, so a
                    // paused player counts neither watch time nor free-preview seconds.
                    if (player.getPlayWhenReady()) {
                        restartProgressTicker();
                        isPlaying = true;
                    } else {

                        isPlaying = false;
                        stopProgressTicker();
                    }
                } else if (playbackState == 2) {
                    pb.setVisibility(View.VISIBLE);
                    stopProgressTicker();
                    isPlaying = false;

                } else {
                    stopProgressTicker();
                }
            }catch (Exception ignored){  }
        }

		/**
		 * A behind-live-window error clears the saved start position and calls startPlayback with
		 * a null path; every other error records the position first.
		 */
		@Override
		public void onPlayerError(ExoPlaybackException e) {
			try{
				if (isBehindLiveWindowError(e)) {
					clearStartPosition();
					startPlayback(null);
				} else {
					updateStartPosition();
					resetSeekState();
					onPlaybackEnded();
				}
			}catch (Exception ignored){   }
		}

		@Override
		public void onPositionDiscontinuity(int reason) {
			try{
                // The position is recorded only while the player reports an error, so a
                // discontinuity after an error keeps the latest point.
                if ((player != null) && (player.getPlaybackError() != null)) {
                    updateStartPosition();
                }
            }catch (Exception ignored){  }
		}
		@Override
		public void onSeekProcessed() { }
		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			try{
                resetSeekState();
                resetSeekState();
                int currentIndex = player.getCurrentWindowIndex();
                // Every playlist item, the first included, looks up its playlist item and
                // refreshes details without the free-preview setup; a single live stream is no playlist.
                if (player.getCurrentTimeline().getWindowCount() > 1) {
                    songId = playlist.get(currentIndex).songId;
                    loadSongDetails(false);
                }
            }catch (Exception ignored){  }

		}
		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }

        @Override
        public void onShuffleModeEnabledChanged(boolean isShuffling) {
        }

        @Override
		public void onLoadingChanged(boolean isLoading) { }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
		public void onRepeatModeChanged(int repeatMode) { }



	}



	/**
	 * Copies play state, window and position from a live player; with no player, the previous
	 * values stay as they are.
	 */
	private void updateStartPosition() {
		if (player != null) {
			autoPlay = player.getPlayWhenReady();
			window = player.getCurrentWindowIndex();
			// Math.max clamps any negative content position to 0.
			position = Math.max(0, player.getContentPosition());
		}
	}

	/**
	 * Keeps the selector's parameters so a rebuilt player can start with the same track choices
	 * through startPlayback.
	 */
	private void saveTrackParameters() {
		if (trackSelector != null) {
			trackSelectorParameters = trackSelector.getParameters();
		}
	}

	/**
	 * Resets the start state to autoPlay true and window -1.
	 */
	private void clearStartPosition() {
		autoPlay = true;
		window = -1;
		// Long.MIN_VALUE + 1.
		position = -9223372036854775807L;
	}

	private void resetSeekState() {
	}

	private void onPlaybackEnded() {
	}

	/**
	 * Releases the DRM holder if one is held and nulls it, so repeated calls do nothing.
	 */
	private void releaseAdsLoader() {
		if (adsLoaderHolder != null) {
			adsLoaderHolder.release();
			adsLoaderHolder = null;
		}
	}
	/**
	 * Builds the player on the first call. When a path is given, it prepares either one HLS source
	 * or a concatenated progressive source over the playlist, then starts the ticker. A null path
	 * only builds the player.
	 */
	private void startPlayback(String videoPath) {

		if (player == null) {
			SimpleExoPlayer.Builder playerbuilder;
			// trackSelector is assigned inside the builder call and then given the saved
			// parameters, so a player rebuilt after releasePlayer keeps the earlier track choices.
			playerbuilder=new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector = new DefaultTrackSelector(this));
			trackSelector.setParameters(trackSelectorParameters);
			player = playerbuilder.build();
			player.addListener(new PlayerEventListener());

			playerView.setPlayer(player);
			playerView.setPlaybackPreparer(this);
		}


		// Any failure while preparing is caught below and its message is shown as a toast.
		if (videoPath != null) {
			try {
				Uri uri = Uri.parse(videoPath);
				// Non-.mp4 paths whose song name contains "live", "record" or "repeat" play as a
				// single HLS stream. Every other case builds one concatenated source from the
				// whole playlist and seeks to the index of songId.
				if (!(videoPath.toLowerCase().contains(".mp4"))) {
					if (( (songName.toLowerCase().contains("live")
							|| (songName.toLowerCase().contains("record"))
							|| (songName.toLowerCase().contains("repeat")))) ) {
						// The live, record and repeat streams are played alone as HLS, so the
						// player has one window and onTracksChanged does not switch songs.
						HlsMediaSource.Factory vv=	new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory("ExampleDevotional"));
						HlsMediaSource videoSource=vv.createMediaSource(uri);
						player.prepare(videoSource);

					} else {
						DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("ExampleDevotional");

						// The passed path only decides the branch; the sources come from each
						// playlist item's mediaUrl, in playlist order.
						ConcatenatingMediaSource concatenatedSource = new ConcatenatingMediaSource();
						for (int i = 0; i < playlist.size(); i++) {
							ProgressiveMediaSource.Factory videoSource=
									new ProgressiveMediaSource.Factory(dataSourceFactory);
							concatenatedSource.addMediaSource(videoSource.createMediaSource(Uri.parse(playlist.get(i).mediaUrl)));

						}

						player.prepare(concatenatedSource);

						// indexOfSong returns 0 when songId is not in the playlist, so playback
						// then starts at the first video. Example: for ids a, b and c with songId
						// "c", playback seeks to window 2 at position 0.
						int songPos=indexOfSong(playlist,songId);
						player.seekTo(songPos,0L);
					}
				} else {

					// An .mp4 path in any letter case takes this branch, whatever the song name.
					DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("ExampleDevotional");

					ConcatenatingMediaSource concatenatedSource = new ConcatenatingMediaSource();
					for (int i = 0; i < playlist.size(); i++) {

						ProgressiveMediaSource.Factory videoSource=
								new ProgressiveMediaSource.Factory(dataSourceFactory);
						concatenatedSource.addMediaSource(videoSource.createMediaSource(Uri.parse(playlist.get(i).mediaUrl)));
					}
					player.prepare(concatenatedSource);

					int songPos=indexOfSong(playlist,songId);
					player.seekTo(songPos,0L);

				}


				// This posts without removing earlier posts; the next ready or buffering state
				// calls removeCallbacks, which drops every pending post of progressTicker, so the
				// ticker falls back to one chain.
				startProgressTicker();
			} catch (Exception ee) {
				Toast.makeText(this, ee.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Free-preview limit in seconds for the current item; it comes from the details response or
	 * from the app-wide preference value.
	 */
	int freeVideoSeconds = 0;
	/**
	 * Only "single" makes progress persistent per item; with this default value, the stored
	 * counter is neither read nor incremented.
	 */
	private String freeVideoSecMode = "repeate";

	TextView liveUserCountText;
	TextView lockInText;
	TextView recordPrayerText;
	boolean qualityDialogShowing;
	/**
	 * Saves track parameters and position before release so a later startPlayback can rebuild with
	 * them. Nulling player and trackSelector makes that next call build a new player; any
	 * exception is swallowed.
	 */
	private void releasePlayer() {
		try {
			if (player != null) {
				saveTrackParameters();
				updateStartPosition();
				player.release();
				player = null;
				trackSelector = null;
			}
			releaseAdsLoader();
		} catch (Exception ex) {
		}
	}

	/**
	 * Matches a BehindLiveWindowException anywhere in the cause chain, so a wrapped cause still counts. Errors whose
	 * type is not 0 (source) never match.
	 */
	private static boolean isBehindLiveWindowError(ExoPlaybackException e) {
		// 0: source error
		if (e.type != 0) {
			return false;
		}
		// The type check above must come first, because getSourceException throws for non-source
		// errors.
		Throwable cause = e.getSourceException();
		while (cause != null) {
			if (cause instanceof BehindLiveWindowException) {
				return true;
			}
			cause = cause.getCause();
		}
		return false;
	}

	/**
	 * Returns the first index whose songId equals find, or 0 when there is no match or a
	 * comparison throws, as with an item whose id is null.
	 */
	int indexOfSong(ArrayList<CategoryItem> ary, String find) {
		int retVal=0;
		try{
			for (int i = 0; i < ary.size(); i++) {
				if (ary.get(i).getSongId().equals(find)) return i;
			}
		}catch (Exception ieee){

		}
		return retVal;
	}


	RecyclerView songList;

	/**
	 * The adapter's backing list; the first list response adds the first 28 entries and
	 * loadSongPage appends later pages.
	 */
	ArrayList<HashMap<String, String>> songItemMaps = new ArrayList<HashMap<String, String>>();
	ArrayList<String> songNames = new ArrayList<String>();

	SongListAdapter smSongAdapter;

	boolean portraitMode = true;
	ImageView loaderView;
	private RelativeLayout playerImageLayout;

	Context context;
	String songPath, subCategoryId = "0", description;
	private String categoryId, subCategoryName, categoryName, songName, songId, mediaPath,
			responseDisplayType, userId, picturePath = "", isFreeFlag,
			favoriteValue, displayType, mannatOf;
	private int songPosition;
	/**
	 * Video items in response order; startPlayback turns this list into player windows, and
	 * onTracksChanged maps window indexes back to it.
	 */
	ArrayList<CategoryItem> playlist = new ArrayList<>();


	/**
	 * Runs progressTicker only; the poster timer has its own delayHandler.
	 */
	private final Handler handler = new Handler();

	/**
	 * Seconds played since the last analytics report; progressTicker resets it after each long
	 * report.
	 */
	int progressTicks = 0;

    /**
     * The full result array of the list response; loadSongPage reads entries from it by index.
     */
    JSONArray songsJson;

	/**
	 * App-wide free-preview settings loaded from the "notifyCounter" preferences in onCreate; an
	 * appFreeVideoSec of 0 turns the app-wide limit off.
	 */
	String appFreeVideoMode="";
	int appFreeVideoSec = 0;
	int freeWatchedSeconds = 0;
	/**
	 * Schedules progressTicker one second from now without removing any pending post.
	 */
	private void startProgressTicker() {

		handler.postDelayed(progressTicker, 1000);

	}

	private void stopProgressTicker() {

		handler.removeCallbacks(progressTicker);

	}

	/**
	 * Removing before posting keeps a single chain, because progressTicker reposts itself and a
	 * second post would double the tick rate.
	 */
	private void restartProgressTicker() {
		handler.removeCallbacks(progressTicker);
		handler.postDelayed(progressTicker, 1000);
	}

	/**
	 * Loads the next page whenever the grid is scrolled to its last item.
	 */
	private void attachScrollListener() {
		songList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The cast works because the grid uses GridLayoutManager, which extends
				// LinearLayoutManager.
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// load the next page once the last item comes into view
				if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == songList.getAdapter().getItemCount() - 1) {
					// The current item count is the start index of the next page. Example: with 28
					// rows shown, reaching row 27 calls loadSongPage(28).
					loadSongPage(songList.getAdapter().getItemCount());
				}
			}
		});
	}

	// runs every second: reports watch time and counts down the free preview
	private Runnable progressTicker = new Runnable() {
		@Override
		public void run() {
			// Reposting first keeps the one-second chain alive whatever happens below; the expiry
			// branch removes this repost to stop the chain.
			handler.postDelayed(this, 1000);


			if (isPlaying) {

				if ((player != null) && (player.getPlayWhenReady())) {
					// Analytics are reported 5 seconds into playback and then every 31 seconds.
					// Example: at tick 5, 5 is sent; at tick 31, 26 is sent and the count resets
					// to 0, so each 31-second cycle reports 5 + 26 = 31 seconds.
					progressTicks = progressTicks + 1;

					if (progressTicks == 5) {
                        if (player != null) {
                        ContentAnalytics.sendContentAnalytics(AppSession.notificationId, userId, categoryId, subCategoryId, songId, progressTicks);
                        }
                    } else if ((progressTicks>30) && (player!=null)) {
                        progressTicks = progressTicks - 5;
                        ContentAnalytics.sendContentAnalytics(AppSession.notificationId, userId, categoryId, subCategoryId, songId, progressTicks);
                        progressTicks = 0;
                    }
				}



				// The free-preview logic runs only for items whose isFree value is "paid" in any
				// case.
				if ((isPlaying) && (isFreeFlag.toLowerCase().equals("paid"))) {
					// The stored watch counter grows on each paid tick, even for subscribers. It
					// uses the shared "00" key under the app-wide single mode and the song's own
					// key under the per-item single mode.
					if ((appFreeVideoSec > 0) && (appFreeVideoMode.equals("single"))) {
						cartDatabase.incrementWatch("00");
					} else {
						if ((freeVideoSecMode.equals("single"))) {
							cartDatabase.incrementWatch(songId);
						}

					}
					lockInText.setVisibility(View.GONE);
					// Subscribers, trial users, Google-paid users and live-stream packages just
					// count seconds with no limit, and the lock text stays hidden.
					if ((AppSession.isSubscribed)
							|| (AppSession.isTrialActive)
							|| (AppSession.isGooglePaid)
							|| (AppSession.subscriptionPackage.toLowerCase().contains("livestream"))) {
						freeWatchedSeconds = freeWatchedSeconds + 1;
					} else {
						// Expiry happens only after the count exceeds the limit. Example: with a
						// limit of 30 and a count starting at 0, ticks 1 to 31 raise the count to
						// 31, and tick 32 stops the ticker, releases the player, leaves fullscreen
						// and runs checkExistingSubscription.
						if ((freeWatchedSeconds > freeVideoSeconds) && (!AppSession.isGooglePaid)) {
							if (!AppSession.isSubscribed) {
								handler.removeCallbacks(progressTicker);
								lockInText.setVisibility(View.GONE);
								Toast.makeText(context,"Your Free Streaming session expired.Subscribe to continue",Toast.LENGTH_LONG).show();

								releasePlayer();
								exitFullscreen();

								checkExistingSubscription(ExoVideoPlayer.this);
							}
						} else {

							freeWatchedSeconds = freeWatchedSeconds + 1;

							lockInText.setVisibility(View.VISIBLE);

							// Shows the remaining seconds after this tick as a negative number.
							// Example: a limit of 30 and a count of 10 display "-20".
							lockInText.setText("-"+String.valueOf(freeVideoSeconds - freeWatchedSeconds));
						}
					}

				}
			}
		}
	};


	TextView songNameText, categoryNameText, marqueeText, fixedMarqueeText;

	TextView headerText;


	AdView adView ;

	LinearLayout clickableLayout;
	/**
	 * Binds the views, reads the saved state and intent extras, then starts the list request and
	 * ad load. Playback itself waits for the network responses; the remaining listeners for
	 * quality, sharing, fullscreen, favourites and navigation are set here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exo_video_player);

		Bundle bundleExtra = getIntent().getExtras();
		pb = (ProgressBar) findViewById(R.id.progressBar1);

		imgDisclamer = (ImageView) findViewById(R.id.disclaimerImage);
		imgDisclamer.setVisibility(View.VISIBLE);
		pb.setVisibility(View.INVISIBLE);


		playerImageLayout = (RelativeLayout) findViewById(R.id.playerImageLiner);



		// The loading spinner is an ImageView created in code, animated by Glide and centred in
		// the layout with a 100-pixel top margin.
		loaderView = new ImageView(ExoVideoPlayer.this);
			Glide.with(ExoVideoPlayer.this)
					.load(R.drawable.omloadernew)
					.into(loaderView);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.constrain_rel);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.spinner_dim),
				getResources().getDimensionPixelSize(R.dimen.spinner_dim));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 100, 0, 0);
		layout.addView(loaderView, params);

		headerText  = (TextView) findViewById(R.id.txtHeader);
		recordPrayerText  = (TextView) findViewById(R.id.txtRecordPrathana);

		// The prayer link cancels the pending poster auto-start and then opens the details screen
		// for a positive mannatOf, or the list screen for 0 or less.
		recordPrayerText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();

				bundle.putString(
						"item_name", "");
				AnalyticsLogger.logEvent(context, bundle, getCountryPrefix() + "VideoMannatClick");
				// Clears every pending delayHandler post, so playback does not start on its own
				// while the user is away.
				delayHandler.removeCallbacksAndMessages(null);
				try {



					Intent contentIntent ;

					// A non-numeric mannatOf makes parseInt throw, the catch swallows it, and no
					// screen opens.
					if (Integer.parseInt(mannatOf)>0){
						contentIntent = new Intent(context, MannatDetails.class);

						contentIntent.putExtra("categoryId", "11791");
						contentIntent.putExtra("categoryName", "Example Devotional");
						contentIntent.putExtra("categoryImage", "");
						contentIntent.putExtra("displayType", "");
						contentIntent.putExtra("inputFrom", "livepage");
						contentIntent.putExtra("subCategoryName", "Example Devotional");
						contentIntent.putExtra("subCategoryId", "10582");
						contentIntent.putExtra("prasadDetails", "");
						contentIntent.putExtra("price", "");
						contentIntent.putExtra("priceUs", "");
						contentIntent.putExtra("contentId", mannatOf);

					}else{
						contentIntent = new Intent(context, MannatMore.class);
						contentIntent.putExtra("categoryId", "11791");
						contentIntent.putExtra("categoryName", "Example Devotional");
						contentIntent.putExtra("categoryImage", "");
						contentIntent.putExtra("displayType", "Default");
						contentIntent.putExtra("bannerData","");
						contentIntent.putExtra("inputFrom","SinglePage");
						contentIntent.putExtra("subCategoryName", "Example Devotional");
						contentIntent.putExtra("subCategoryId", "10582");
					}
					startActivity(contentIntent);
				}catch (Exception ieee){   }

			}
		});

		controlsLayout = (RelativeLayout) findViewById(R.id.gnone);

		topLayout = (LinearLayout) findViewById(R.id.linlay);
        iconsLayout = (LinearLayout) findViewById(R.id.iconsll);

		// When the background audio service is running, it is stopped and the shared playlist,
		// player and active flag in AppSession are reset.
		try {
			Intent stopIntent = new Intent(ExoVideoPlayer.this,
					AudioPlayerService.class);

			if (ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(), this)) {
				stopService(stopIntent);
				AppSession.playlist.clear();
				AppSession.sharedPlayer = null;
				AppSession.isPlayerActive = false;
			}
		} catch (Exception e) {
		}

		// A missing UserId gives an empty string, which is sent as it is in every request.
		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		userId = settings.getString("UserId", "");
		fullscreenButton = (ImageView) findViewById(R.id.fullscreenvideo);
		context = this;
		// bitRate is static, so it is reset here to keep an earlier instance's value out of this
		// instance's requests.
		bitRate = "0";

		shareIcon = (ImageView) findViewById(R.id.shareicon);

		playIcon = (ImageView) findViewById(R.id.playIcon);

		liveBlink = (ImageView) findViewById(R.id.liveblink);

		songPosition = getIntent().getIntExtra("SongPosition", 0);

		songNameText= (TextView)findViewById(R.id.videosongname);
		categoryNameText= (TextView)findViewById(R.id.categoryNamePlayer);
		// Installs the shared cookie manager only if another handler is the current default.
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}

		playerView = (PlayerView)findViewById(R.id.player_view);
		playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
		marqueeText = (TextView) findViewById(R.id.txtMorqueeText);
		fixedMarqueeText = (TextView) findViewById(R.id.txtFixedMargue);
		relMarque = (RelativeLayout) findViewById(R.id.relMarque);
		liveUserCountText = (TextView) findViewById(R.id.txtLiveUser);
		lockInText = (TextView) findViewById(R.id.txtLockIn);
		delayHandler = new Handler();

		// After recreation, the saved track parameters and start state are reused; on a fresh
		// start, default parameters are built and the start position is cleared.
		if (savedInstanceState != null) {
			trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
			autoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
			window = savedInstanceState.getInt(KEY_WINDOW);
			position = savedInstanceState.getLong(KEY_POSITION);
		} else {
			DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder();
			trackSelectorParameters = builder.build();
			clearStartPosition();
		}

		// The extras set the song, category and display type; missing names default to empty
		// strings, and a missing subCategoryId becomes "0" so loadSongList picks the category-wide
		// service.
		if (bundleExtra != null) {
			songPath = (String) bundleExtra.get("SongPath");
			songName = (String) bundleExtra.get("SongName");
			songNameText.setText(songName);
			categoryId = (String) bundleExtra.get("Category_ID");
			subCategoryId = (String) bundleExtra.get("subCategoryId");
			if (subCategoryId == null) {
				subCategoryId = "0";
			}
			songId = (String) bundleExtra.get("SongId");
			inputFrom = (String) bundleExtra .get("inputFrom");

			if (bundleExtra.get("CategoryName") == null) {
				categoryName = "";
			} else {
				categoryName = (String) bundleExtra.get("CategoryName");
			}

			if (bundleExtra.get("SubCategoryName") == null) {
				subCategoryName = "";
			} else {
				subCategoryName = (String) bundleExtra.get("SubCategoryName");
			}

			if (bundleExtra.get("DisplayType") == null) {
				displayType = "";
			} else {
				displayType = (String) bundleExtra.get("DisplayType");
			}

			headerText.setText(subCategoryName);



			String requestFrom = "";
			if(bundleExtra.get("inputFrom") == null) {
				requestFrom = "";
			}
			else {
				requestFrom = (String) bundleExtra.get("inputFrom");
			}

			// Opening from a notification sets the session flag and logs a notification event.
			if(requestFrom.equals("notification")) {
				AppSession.fromNotification = true;

				Bundle bundle = new Bundle();
				bundle.putString("item_category", "Notification");
				AnalyticsLogger.logEvent(this, bundle, getCountryPrefix() + "VideoNotificationOpen");
			}

		}
		clickableLayout=(LinearLayout)findViewById(R.id.layout1);
		// An empty listener still makes the layout clickable, so taps on it are consumed there
		// instead of reaching the views behind it.
		clickableLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		controlsLayout.setVisibility(View.VISIBLE);

		topLayout.setVisibility(View.VISIBLE);
		fullscreenState = 0;

		songList = (RecyclerView) findViewById(R.id.gv_SongList);


		// A "vr" display type hands the path to startChooser and closes at once, without loading
		// the list or ads.
		if (displayType.equals("vr")) {
			startChooser (songPath, songName);
			finish();
		} else {
			loadSongList("");

			loadAd();
		}
		// Makes the hardware volume keys adjust media volume while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);


		ImageView quality = (ImageView) findViewById(R.id.setting_quality);
		quality.setOnClickListener(new View.OnClickListener() {

			private void onDialogDismissed(DialogInterface dialog) {
				qualityDialogShowing = false;

			}

			@Override
			public void onClick(View view) {
				// The dialog opens only when trackSelector and its mapped track info are both non-null.
				if (trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) {
					qualityDialogShowing = true;
					TrackSelectionDialog trackSelectionDialog = TrackSelectionDialog.newInstance(trackSelector, dialog -> onDialogDismissed( dialog));

					trackSelectionDialog.show(getSupportFragmentManager(),null);
				}
			}
		});

		// Builds a share link from the category, subcategory and song ids and chooses the subject
		// and message from the display type and category name.
		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String subject = "";
				String streamURL = "";
				String shareMessage = "";
				String imageUri = "";
				String itemToShare = "all";

				streamURL = "https://appdownload.example/MCMS2-P2/share.aspx?p1=video&p2="
						+ categoryId + "&p3=" + subCategoryId + "&p4="
						+ songId;
				imageUri = picturePath;
				String song = songName;
				 
				try {
					// A null display type is treated as "Video", so the non-live texts are used.
					if (displayType == null) 
						displayType = "Video";

					if (displayType.equals("Live Stream")) {
						// Live items get " Live" appended to the shared title and a "Live Darshan"
						// subject.
						song = songName + " Live";
						subject = "Live Darshan of " + songName;
						shareMessage = "Now I am watching  "
								+ songName
								+ " Live on Example Devotional App. To watch Live please visit the App now.";
					}  else {
						// Category names containing "relaxation" in any case get meditation
						// wording; all others use the generic song wording.
						if(categoryName.toLowerCase().contains("relaxation")) {
							subject = "Special Videos of Meditation";
							shareMessage = "Now you can access your favourite Meditation videos. Watch "
									+ songName
									+ " on Example Devotional App. To watch please visit the App now.";
						} else {
							subject = "Special Songs & Videos of " + songName;
							shareMessage = "Now I am watching  "
									+ songName
									+ " on Example Devotional App. To watch please visit the App now.";
						}
					}

					shareContent(
							itemToShare,
							streamURL,
							song,
							subject,
							shareMessage,
							imageUri,loaderView);

				} catch (Exception e) {
				}
			}
		});



		// Toggles between portrait with controls and landscape immersive fullscreen;
		// fullscreenState decides the direction.
		fullscreenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fullscreenState == 0) {
                    // The banner is paused and hidden while in fullscreen; leaving fullscreen
                    // resumes it and loads a new ad.
                    adView.pause();
                    adView.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					controlsLayout.setVisibility(View.GONE);

					topLayout.setVisibility(View.GONE);

					// The icons layout and the player container are stretched to fill the screen.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
                    iconsLayout.setLayoutParams(params);

					fullscreenState = 1;

					RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

					playerImageLayout.setLayoutParams(params12);
					portraitMode = false;

					RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

					// Immersive sticky mode hides the status and navigation bars, and they
					// reappear only briefly after a swipe.
					playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

							// Set the content to appear under the system bars so
							// that the
							// content
							// doesn't resize when the system bars hide and show.
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

							// Hide the nav bar and status bar
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN);

					params11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params11.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					playerView.setLayoutParams(params11);

				} else if (fullscreenState == 1) {

					// Leaving fullscreen restores portrait layout, then resumes and reloads the
					// banner.
					exitFullscreen();

                    adView.resume();
                    loadAd();
				}
			}
		});
		favButton = (ImageView) findViewById(R.id.fav_control);

		// The icon changes at once, but isFavorite changes only when the server replies, so a
		// second tap before the reply sends the same request again.
		favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isFavorite) {
					favButton
							.setBackgroundResource(R.drawable.ico_whiteheart);
					removeFromFavourites("");
				} else {
					favButton
							.setBackgroundResource(R.drawable.ico_redheart);
					addToFavourites("");

				}

			}
		});

        // Loads the app-wide free-preview limit and mode, with defaults of 0 seconds and "single".
        notifyPreferences = getSharedPreferences("notifyCounter", 0);
        appFreeVideoSec = notifyPreferences.getInt("appFreeVideoSec", 0);
        appFreeVideoMode = notifyPreferences.getString("appFreeVideoSecMode", "single");


		ImageView backbut = (ImageView) findViewById(R.id.imgBack);
		backbut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Opens the main screen and closes this one.
		ImageView topIcon = (ImageView) findViewById(R.id.topicon);
		topIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(ExoVideoPlayer.this,
						Main2Activity.class);
				startActivity(newIntent);
				finish();
			}
		});

		ImageView shareAll = (ImageView) findViewById(R.id.shareAll);
		shareAll.setVisibility(View.GONE);

	}


	/**
	 * Both handlers are cleared before the player is released, so neither the ticker nor the
	 * poster timer runs against a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacksAndMessages(null);
		releasePlayer();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Delegates directly to launchWithAds with the same arguments.
	 */
	public void launchContent(Intent launchIntent, Context context, String contentType ,String pageName){

		launchWithAds(launchIntent,context,contentType,pageName);
	}

	/**
	 * Restores portrait orientation, the top and control bars, the visible system UI and a 220 dp
	 * player area below the top bar.
	 */
	void exitFullscreen() {
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		portraitMode = true;
		fullscreenState = 0;

		topLayout.setVisibility(View.VISIBLE);
		controlsLayout.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iconsLayout.setLayoutParams(params);

		playerView
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

		// Converts 220 dp to pixels, rounding to the nearest whole number. Example: a density of
		// 2.0 gives 440, and 1.5 gives 330.
		int idp = (int) (220 * getResources().getDisplayMetrics().density + 0.5f);

		RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, idp);
		// Placing the player area below the top bar restores the portrait layout that fullscreen
		// replaced with full-screen params.
		params12.addRule(RelativeLayout.BELOW, R.id.linlay);
		playerImageLayout.setLayoutParams(params12);

		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		params11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params11.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		playerView.setLayoutParams(params11);
	}

	@Override
	public void onBackPressed() {

		// In fullscreen, back leaves fullscreen and reloads the ad. In portrait, both handlers are cleared and
		// the player released before the activity closes.
		if (portraitMode) {
			handler.removeCallbacksAndMessages(null);
			delayHandler.removeCallbacksAndMessages(null);
			releasePlayer();
			super.onBackPressed();
		}
		else
		{
			exitFullscreen();
			adView.resume();
			loadAd();
		}
	}


}

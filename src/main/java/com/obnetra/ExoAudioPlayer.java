/*
 * Plays one category's audio list in ExoPlayer and shows the songs as a two-column grid. onCreate
 * reads the launching extras, stops any running AudioPlayerService, clears the shared playlist and
 * builds an empty player. loadSongList then fetches the songs in the background, fills the grid
 * and AppSession.playlist, and calls loadSongDetails(true). That call loads the chosen song, and
 * startPlayback then queues the whole playlist, seeks to that song, publishes the player in
 * AppSession.sharedPlayer and restarts the service. The songId field and the AppSession statics
 * are shared by the background tasks, the grid taps and the player listener, so the song shown
 * always follows whichever of them ran last.
 */
package com.obnetra;

import app.data.SoapWebService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import android.graphics.drawable.BitmapDrawable;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.ContentAnalytics;
import app.data.TrackSelectionDialog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

/**
 * The activity is its player view's PlaybackPreparer, so the on-screen play control can reach
 * preparePlayback, and it listens for controller visibility changes, though that callback is
 * empty.
 */
public class ExoAudioPlayer extends BaseActivity
        implements View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {
	Context context;
	ProgressBar progressBar;
	private RelativeLayout playerImageLayout;

	/**
	 * Created only by initializePlayer and set to null by releasePlayer; startPlayback rebuilds it
	 * whenever it finds null.
	 */
	private SimpleExoPlayer player;
	private PlayerView playerView;
	private FrameworkMediaDrm playbackSession;
	/**
	 * Built together with the player and cleared with it, so the quality button finds null between
	 * a release and the next rebuild.
	 */
	private DefaultTrackSelector trackSelector;
	boolean qualityDialogShown;
	/**
	 * Carries the track selection across player rebuilds and saved instance state;
	 * initializePlayer applies it to each new selector.
	 */
	private DefaultTrackSelector.Parameters trackSelectorParameters;
	private TrackGroupArray mediaSource;

	private static final DefaultBandwidthMeter playerHelper = new DefaultBandwidthMeter();
	/**
	 * One manager per process, installed as the default CookieHandler in onCreate; it keeps only
	 * cookies from the server that sent them.
	 */
	private static final CookieManager cookieManager = new CookieManager();

	static {
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	/**
	 * Together with resumeWindow and resumePosition this is written by savePlayerState, restored
	 * from the saved bundle and reset by resetPlaybackState.
	 */
	private boolean playWhenReady;
	private int resumeWindow;
	private long resumePosition;
	private LinearLayout iconsLayout;
	private RelativeLayout loadingLayout;
	private ImageView fullscreenVideoIcon;
	private ImageView favoriteIcon;
	private AudioManager audioManager = null;
	private final Handler mainHandler = new Handler();
	private String userId;
	private String isFree;
	private float rating;
	/**
	 * Shared by the details task and both favourite tasks; each writes it from its own background
	 * thread, and parsing reads whatever was stored last.
	 */
	private String responseJson;
	ImageView shareIcon;
	LinearLayout controlsLayout;
	private String songName;
	String description;
	/**
	 * Id of the song whose details are shown; set from the extras, by grid taps and by
	 * onTracksChanged, and read when seeking, sharing and changing favourites.
	 */
	String songId; Intent serviceIntent;
	private boolean notificationOpened;
	String categoryId, categoryName;
	/**
	 * "0" means no subcategory; loadSongList then asks for the whole category.
	 */
	String subCategoryId = "0";
	private String subCategoryName;
	/**
	 * Written from background threads by the details and favourite tasks and read on the UI thread
	 * to pick the heart icon.
	 */
	Boolean isFavorite=false;
	private String picturePathValue = "";
	private int songPosition;
	private int playbackPosition = 0;
	TextView songNameView;
	TextView categoryNameView;
	boolean isActive = true;
	TextView headerView;
	SongListAdapter songAdapter;
	/**
	 * True once the player reports ready, false while buffering or after the end.
	 */
	public boolean isPlaying = false;
	String subCategoryLabel = "";
	Map<String, String> tagMap = new HashMap<>();
	/**
	 * Grid rows as string maps keyed TAG_*; this same list object is handed to the adapter, so
	 * rows appended later appear after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> songDataList = new ArrayList<>();
	ArrayList<String> songNames = new ArrayList<>();
	RecyclerView songListView;
	String songImage = "";
	ImageView loaderView;
	/**
	 * Only rows whose displayType is Audio, as CategoryItems; it becomes AppSession.playlist, so
	 * playlist indexes can differ from grid positions when other row types exist.
	 */
	ArrayList<CategoryItem> songList = new ArrayList<>();
	PopupWindow sharePopup;
	/**
	 * The full Result array is kept so loadMoreSongs can add grid rows without another request.
	 */
	JSONArray songArray;
	/**
	 * Reset to "0" in each onCreate and sent with every details request.
	 */
	public static String bitRate = "0";

	/**
	 * Keeps isPlaying and the spinner in step with the player and reloads details when the queue
	 * moves on; every callback swallows its exceptions.
	 */
	private class PlayerEventListener implements Player.EventListener {

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			try{
				// The spinner is hidden first, so every state except buffering leaves it hidden.
				progressBar.setVisibility(progressBar.INVISIBLE);
				// 3: ready
				if (playbackState == 3) {
					isPlaying = true;
				}
			// 4: ended, 2: buffering
			if (playbackState == 4) {
				isPlaying = false;
				onPlaybackEnded();
			}
			else if(playbackState == 2){
				progressBar.setVisibility(progressBar.VISIBLE);
				isPlaying = false;
			}
			}
			catch(Exception ex){

			}
		}

		// Implementation of Player.EventListener interface

		@Override
		public void onPlayerError(ExoPlaybackException e) {
			// A behind-live-window error resets the resume state and calls startPlayback(null),
			// which only recreates a missing player; any other error saves the current position.
			try{
			if (isBehindLiveWindowError(e)) {
				resetPlaybackState();
				startPlayback(null);
			} else {
				savePlayerState();
				onMediaItemChanged();
				onPlaybackEnded();
			}
			}
			catch(Exception ex){

			}
		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			try{
				onMediaItemChanged();

				// Window indexes match AppSession.playlist indexes because startPlayback adds one
				// source per playlist entry in the same order; for example, the third entry is
				// window 2.
				int index=player.getCurrentWindowIndex();

			// Details are reloaded whenever the player moved to another song than the one shown.
			if(!AppSession.playlist.get(index).songId.equals(songId))
			{
				songId=AppSession.playlist.get(index).songId;
				// The false flag refreshes artwork, title and heart only, since the player has
				// already moved to the new song.
				loadSongDetails(false);
			}
			}
			catch(Exception ex){

			}
		}

		@Override
		public void onRepeatModeChanged(int reason) {

		}

		@Override
		public void onShuffleModeEnabledChanged(boolean shuffling) {

		}

		@Override
		public void onPositionDiscontinuity(int reason) {
			try {
				// State is saved only while a player and its playback error are present.
				if (player != null && player.getPlaybackError() != null) {
					savePlayerState();
				}
			}
			catch (Exception e) {

			}
		}

		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		}

		@Override
		public void onSeekProcessed() {
		}

		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
		}

		@Override
		public void onLoadingChanged(boolean isLoading) {
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exo_audio_player);

		// The spinner stays hidden until the player reports buffering.
		progressBar=(ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		playerImageLayout=(RelativeLayout)findViewById(R.id.playerImageLiner);
		// A Glide-animated loader image is placed centred in constrain_rel at spinner_dim size
		// with a 100 px top margin; loadSongList shows it while the list loads.
		loaderView=new ImageView(ExoAudioPlayer.this);
		Glide.with(ExoAudioPlayer.this).load(R.drawable.omloadernew).into(loaderView);
		RelativeLayout rt=findViewById(R.id.constrain_rel);
		RelativeLayout.LayoutParams linlayparams1 = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.spinner_dim),
				getResources().getDimensionPixelSize(R.dimen.spinner_dim)
		);
		linlayparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		linlayparams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linlayparams1.addRule(RelativeLayout.CENTER_VERTICAL);
		linlayparams1.setMargins(0,100,0,0);
		rt.addView(loaderView,linlayparams1);
		 // Reused by startPlayback, which stops and restarts the service with this same intent.
		 serviceIntent = new Intent(this, AudioPlayerService.class);
		loadingLayout=(RelativeLayout) findViewById(R.id.gnone);
		controlsLayout=(LinearLayout)findViewById(R.id.linlay);
        iconsLayout=(LinearLayout)findViewById(R.id.iconsll);
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// The id is "" when none was ever stored, and it goes into every request this screen
		// sends.
		userId = prefs.getString("UserId", "");
        fullscreenVideoIcon=(ImageView)findViewById(R.id.fullscreenvideo);
		context=this; bitRate = "0";
        shareIcon=(ImageView)findViewById(R.id.shareicon);
		songPosition=getIntent().getIntExtra("SongPosition",0);
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout test = (LinearLayout)inflater.inflate(R.layout.actionbar_layout, null);
		Intent data1 = getIntent();

		notificationOpened = false;

		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Listens for the whole life of the process, not just while this screen is visible.
		// From Android 12 the call state needs READ_PHONE_STATE; without it calls do not stop the player.
		if (Build.VERSION.SDK_INT < 31 || checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == android.content.pm.PackageManager.PERMISSION_GRANTED)
		telManager.listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		songNameView=(TextView)findViewById(R.id.songnameaudio);
		categoryNameView=(TextView)findViewById(R.id.categoryNamePlayer);
		// The manager is only installed when another handler is the default, so later screens keep
		// the same one.
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}

playerView=findViewById(R.id.player_view);
		playerView.setControllerVisibilityListener(this);
    playerView.requestFocus();
    // After recreation, the earlier track selection and resume position come back; a fresh start
    // uses default parameters and unset resume state.
    if (savedInstanceState != null) {
			trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
			playWhenReady = savedInstanceState.getBoolean("auto_play");
			resumeWindow = savedInstanceState.getInt("window");
			resumePosition = savedInstanceState.getLong("position");
		} else {
			trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
			resetPlaybackState();
		}

		headerView = (TextView) findViewById(R.id.txtHeader);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When extras are present, CategoryName has to be among them, because the header code
			// calls equals on it.
			categoryName = (String) extras.get("CategoryName");
			// A missing subCategoryId or the text "null" both become "0", which selects the
			// category-wide request.
			subCategoryId = (String) (extras.get("subCategoryId")==null?"0":extras.get("subCategoryId"));
			if (subCategoryId.equals("null"))
				subCategoryId = "0";
			categoryId = (String) extras.get("categoryId");
			songId = (String) extras.get("Clicked_Song_ID");
			subCategoryName = extras.getString("SubCategoryName", extras.getString("subCategoryName", ""));

			// A subcategory named like its category is shown once; for example, "A" and "A" give
			// "A", while "A" and "B" give "A B".
			if (categoryName.equals(subCategoryName)) {
				headerView.setText(subCategoryName);
			} else {
				headerView.setText(categoryName + " " + subCategoryName);
			}

			songImage = (String) extras.get("songImage");
			String requestFrom = (String) (extras.get("requestFrom")==null?"":extras.get("requestFrom"));
			// Opening from a notification sets AppSession.fromNotification and logs one analytics
			// event.
			if (requestFrom.equals("notification")) {
				AppSession.fromNotification = true;
				Bundle bundle = new Bundle();
				bundle.putString("item_category", "Notification");
				AnalyticsLogger.logEvent(ExoAudioPlayer.this, bundle, "AudioNotificationOpen");
			}
		}

		loadingLayout.setVisibility(View.VISIBLE);
		controlsLayout.setVisibility(View.VISIBLE);

		playbackPosition = 0;



		try {


			Intent intent07 = new Intent(this, AudioPlayerService.class);

			// A service still running from an earlier screen is stopped and the shared playlist
			// and player handle are cleared, so this screen starts from its own list.
			if(ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(),ExoAudioPlayer.this) == true)
			{
				stopService(intent07);
				if(AppSession.playlist!=null)
				{
					AppSession.playlist.clear();
				}
				AppSession.sharedPlayer = null;
				AppSession.isPlayerActive = false;

			}
		}
		catch (Exception e)
		{

		}
		songListView = (RecyclerView) findViewById(R.id.gv_SongList);
		// Playback starts later, from this task's onPostExecute, once the list and playlist are in
		// place.
		loadSongList("");
		final AdView adView = (AdView) findViewById(R.id.adView);
		// The ad view is hidden when ads are off for this user and again if an ad fails to load.
		if(shouldShowAds()){
			// Create ad request and start loading the ad in the background.
			adView.loadAd(new AdRequest.Builder().build());
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdOpened() {

				}

				@Override
				public void onAdClosed() {

				}

				@Override
				public void onAdFailedToLoad(LoadAdError i) {
					adView.setVisibility(View.GONE);
				}
			});
		}
		else adView.setVisibility(View.GONE);
		// Adjust the audio stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Initialize the audio manager.
		initAudioManager();

        // Opens TrackSelectionDialog over the current selector; qualityDialogShown stays true
        // until the dialog is dismissed.
        findViewById(R.id.setting_quality).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 // Does nothing until a track selector exists and it has mapped track info.
				 if (trackSelector == null || trackSelector == null
						  || trackSelector.getCurrentMappedTrackInfo() == null) {
					  return;
					}
				  qualityDialogShown = true;
				 TrackSelectionDialog.newInstance(trackSelector, Dialog->onDialogDismissed(Dialog)) .show(getSupportFragmentManager(), null);

			}

			private void onDialogDismissed(DialogInterface dialog) {
				qualityDialogShown = false;
			}
		});

        // Shows a popup with three share targets; each one dismisses the popup and calls
        // shareContent with the mode "facebook", "whatsapp" or "all".
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// These values are taken at each tap, for the song playing then.
            	final String shareUrl = "https://appdownload.example/MCMS2-P2/share.aspx?p1=audio&p2=" + categoryId + "&p3=" + subCategoryId+ "&p4="+songId;
				final String finalShareCategory = categoryName;
				final String finalShareTitle = "Special Songs & Videos of " + categoryName;
				final String finalShareMessage = "Now I am listening to " + songName + " on Devotion Music App. To listen please visit the App now.";
				final String finalShareImage = picturePathValue;

						try {
							LayoutInflater layoutInflater = (LayoutInflater) ExoAudioPlayer.this.getSystemService(LAYOUT_INFLATER_SERVICE);
							View customView = layoutInflater.inflate(R.layout.customsharelayout, null);
							sharePopup = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								sharePopup.setElevation(5.0f);
							}
							sharePopup.showAsDropDown(shareIcon);

							ImageView shareFB = (ImageView) customView.findViewById(R.id.shareFb);
							shareFB.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sharePopup.dismiss();
									shareContent("facebook", shareUrl, finalShareCategory, finalShareTitle, finalShareMessage, finalShareImage, loaderView);
								}
							});

							ImageView shareWA = (ImageView) customView.findViewById(R.id.shareWA);
							shareWA.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sharePopup.dismiss();
									shareContent("whatsapp", shareUrl, finalShareCategory, finalShareTitle, finalShareMessage, finalShareImage, loaderView);
								}
							});

							ImageView closePopup = (ImageView) customView.findViewById(R.id.closepopup);
							ImageView shareCustomAll = (ImageView) customView.findViewById(R.id.sharecustomAll);
							shareCustomAll.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sharePopup.dismiss();
									shareContent("all", shareUrl, finalShareCategory, finalShareTitle, finalShareMessage, finalShareImage, loaderView);
								}
							});

							closePopup.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sharePopup.dismiss();
								}
							});

						} catch (Exception ex) {

						}
            }
        });


		favoriteIcon=(ImageView)findViewById(R.id.fav_control);

		favoriteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The icon changes at once, before the server answers; the task then sets
				// isFavorite from the reply and leaves the icon as it is.
				if(isFavorite==true)
				{
					favoriteIcon.setBackgroundResource(R.drawable.ico_whiteheart);

					removeFromFavourite("");
				}
				else{

					favoriteIcon.setBackgroundResource(R.drawable.ico_redheart);


					addToFavourite("");

				}

			}
		});

		// An empty player is built now so the view has one while the list is still loading.
		initializePlayer();

		ImageView back=(ImageView)findViewById(R.id.imgBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The top icon opens Main2Activity and closes this screen, while the back icon only closes
		// it.
		ImageView topIcon=(ImageView)findViewById(R.id.topicon);
		topIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i1=new Intent(ExoAudioPlayer.this,Main2Activity.class);
				startActivity(i1);
				finish();
			}
		});

		ImageView shareAll=(ImageView)findViewById(R.id.shareAll);
		shareAll.setVisibility(View.GONE);

	}

	private void initAudioManager() {
		try {
			// The service is stored in audioManager; a failure is printed and leaves the field
			// null.
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// PlaybackPreparer implementation

	@Override
	public void preparePlayback() {
		// A null url only makes sure a player exists; no source is prepared here.
		startPlayback(null);

	}

	private void setScrollListener() {
		songListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// When the last visible row is the last adapter index, the next page is requested from the
				// current count. For example, with 28 rows loaded, rows 28 to 55 are added.
				if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == songListView.getAdapter().getItemCount() - 1) {
					// Each call appends up to 28 rows; rows past the end of songArray fail one by
					// one and are logged, so once everything is loaded, reaching the bottom adds
					// nothing.
					loadMoreSongs(songListView.getAdapter().getItemCount());
				}
			}
		});
	}

	private void resetPlaybackState() {
		// With resumeWindow -1 and the unset position no resume point is recorded, and the next
		// player starts playing as soon as it is ready.
		playWhenReady = true;
		resumeWindow = -1;
		// unset time
		resumePosition = -9223372036854775807L;
	}

	/**
	 * Fetches one song's details for songId and updates artwork, title and heart; with
	 * playbackFlag true it then starts playback if the paid-content rules allow it, and with false
	 * it only refreshes the UI.
	 */
	private void loadSongDetails(final Boolean playbackFlag) {

		try{
			player.getCurrentWindowIndex();
		}
		catch (Exception ex)
		{

		}
		new AsyncTask<String, Void, Boolean>() {
			Bitmap songimage;
			private String favoriteFlag;
	       private String songPath;
	       private String ratingFlag;

			@Override
			protected Boolean doInBackground(String... urls) {

				try {

					try {
						// The request carries the notification id, user, song, bit rate and a
						// Default language.
						String requestJson = "{\"notificationId\":\"" + AppSession.notificationId + "\",\"userId\":\"" + userId + "\",\"songId\":\"" + songId + "\",\"bitRate\":\"" + bitRate + "\",\"language\":\"Default\"}";
						// If the call fails, responseJson keeps the previous request's reply,
						// because it is a shared field.
						responseJson = SoapWebService.callWebService(requestJson, "wsSongGetDataForUser", "json");
					} catch (Exception e) {
					}

					// Only the first entry of Result is read; if any step fails, the fields keep
					// their earlier values.
					JSONObject jsonObject = new JSONObject(responseJson);
					JSONArray jsonArray = jsonObject.getJSONArray("Result");
					JSONObject jsonObject_temp = jsonArray.getJSONObject(0);
					favoriteFlag = jsonObject_temp.getString("Favorite");
					ratingFlag = jsonObject_temp.getString("Rating");
					rating = Float.parseFloat(ratingFlag);
					isFavorite = Boolean.parseBoolean(favoriteFlag);
					description = jsonObject_temp.getString("description");
					songPath = jsonObject_temp.getString("songPath");
					songName = jsonObject_temp.getString("songName");
					picturePathValue = jsonObject_temp.getString("picturePath");
					isFree = jsonObject_temp.getString("isFree");

					// The artwork is downloaded on this background thread; if that fails,
					// songimage stays null.
					URL url = new URL(picturePathValue);
					songimage = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				} catch (Exception e) {
				}

				return isFavorite;
			}

			@Override
			protected void onPostExecute(Boolean result) {
try{
	// A null bitmap clears the default artwork instead of leaving the previous song's picture.
	playerView.setDefaultArtwork(songimage == null ? null : new BitmapDrawable(getResources(), songimage));
}
catch(Exception e){

}
				try {
					if (isFavorite == false)
						favoriteIcon.setBackgroundResource(R.drawable.ico_whiteheart);
					else
						favoriteIcon.setBackgroundResource(R.drawable.ico_redheart);

					String currentLabel = subCategoryLabel;
					AppSession.currentSongPath = songPath;
					songNameView.setText(songName);
					// Paid content without Google payment plays only for a subscriber or during a
					// trial; otherwise it toasts, releases the player and checks for an existing
					// subscription. For example, "PAID" with no subscription and no trial is
					// refused, because the check lower-cases the value first. Free content and
					// Google-paid users play whenever the flag is true.
					if(isFree.toLowerCase().equals("paid")&&AppSession.isGooglePaid==false)
					{
						if(AppSession.isSubscribed==true)
						{
							if(playbackFlag==true)
								startPlayback(songPath);
						}
						else {
							if(AppSession.isTrialActive)
							{
								if(playbackFlag==true)
									startPlayback(songPath);
							}
							else
							{
								Toast.makeText(context,"This Audio is Paid Content.Subscribe to continue",Toast.LENGTH_LONG).show();

								releasePlayer();
								checkExistingSubscription(ExoAudioPlayer.this);
							}
						}
					}
					else{
						if(playbackFlag==true)
							startPlayback(songPath);
					}
				}
				catch (Exception ex){

                }

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Loads the song list in the background, then fills the grid, replaces AppSession.playlist and
	 * starts the first song through loadSongDetails(true).
	 */
	private void loadSongList(String songName) {
		new AsyncTask<String, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... urls) {
				String responseJson="";
				try{
					String requestJson;

						// With a subcategory set, pages other than MixPage ask for the Audio type
						// list and MixPage asks for the subcategory list; subCategoryId "0" or
						// empty asks for the category list.
						if(subCategoryId.length()>0&&subCategoryId.equals("0")==false) {
							if (AppSession.pageSource.equals("MixPage") == false) {
								requestJson = "{\"appDevId\":\"YOUR_APP_DEV_ID\",\"userId\":\"" + userId + "\",\"subCategoryId\":\"" + subCategoryId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"" + "Audio" + "\",\"count\":\"" + "All" + "\"}";
								responseJson = SoapWebService.callWebService(requestJson, "wsDev_GetContentTypeWise", "json");
							} else {
								requestJson = "{\"appDevId\":\"YOUR_APP_DEV_ID\",\"userId\":\"" + userId + "\",\"subCategoryId\":\"" + subCategoryId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"" + "Default" + "\",\"count\":\"" + "All" + "\"}";
								responseJson = SoapWebService.callWebService(requestJson, "wsAppSubCategoryWiseSongListOptimized", "json");
							}
						}
						else
						{
							requestJson = "{\"appDevId\":\"YOUR_APP_DEV_ID\",\"userId\":\"" + userId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"All\",\"dataType\":\"" + "Default" + "\",\"count\":\"" + "All" + "\"}";
							responseJson = SoapWebService.callWebService(requestJson, "wsAppCategoryWiseSongListOptimized", "json");
						}

					JSONObject jsonObject = new JSONObject(responseJson);
					JSONArray jsonArray = jsonObject.getJSONArray("Result");
					songArray = jsonArray;

					// The list is cleared only after the reply has parsed, so a failed request
					// keeps the earlier songs.
					songList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						// A broken entry is skipped, the rest of the list still loads
						try {
						CategoryItem songLoad = new CategoryItem();
						JSONObject jsonObject_temp = jsonArray.getJSONObject(i);
						HashMap<String, String> map = null;
							// Only the first 28 results become grid rows now, of any display type;
							// the rest wait for loadMoreSongs. For example, 40 results give 28
							// grid rows but up to 40 playlist entries.
							if (i < 28) {
								map = new HashMap<String, String>();
								map.put("TAG_Song_Name", jsonObject_temp.getString("songName"));
								map.put("TAG_Song_ID", jsonObject_temp.getString("songId"));
								map.put("TAG_Category_ID", jsonObject_temp.getString("categoryId"));
								map.put("TAG_Picture_Path", jsonObject_temp.getString("picturePath"));
								map.put("TAG_Song_Path", jsonObject_temp.getString("songPath"));
								map.put("TAG_Artist_Name", jsonObject_temp.getString("artistName"));
								map.put("TAG_Display_Type", jsonObject_temp.getString("displayType"));
								map.put("TAG_Favorite",jsonObject_temp.getString("Favorite"));
								try {
									map.put("TAG_IsFree", jsonObject_temp.getString("isFree"));
								} catch (Exception ex) {
									map.put("TAG_IsFree", "");
								}
								songDataList.add(map);
							}
							// Only Audio rows become playable entries, in the order the server
							// returned them.
							if(jsonObject_temp.getString("displayType").equals("Audio")==true) {
								songLoad.setSongId(jsonObject_temp.getString("songId"));
								songLoad.setRingtonePath(jsonObject_temp.getString("ringtonePath"));
								songLoad.setSongPath(jsonObject_temp.getString("songPath"));
								songLoad.setSongName(jsonObject_temp.getString("songName"));
								songLoad.setAppLabel("Devotion Music");
								songLoad.setArtistName(jsonObject_temp.getString("artistName"));
								songLoad.setDuration((long) 1000);
								songLoad.setMediaUrl(jsonObject_temp.getString("songPath"));
								songLoad.setTrackNumber((long) 11);
								songLoad.setAuthor(jsonObject_temp.getString("artistName"));
								songLoad.setPictureUrl(jsonObject_temp.getString("picturePath"));
	                           songLoad.setCategoryId(jsonObject_temp.getString("categoryId"));
								songLoad.setSubCategoryId(jsonObject_temp.getString("subCategoryId"));
								songList.add(songLoad);
									}
						} catch (Exception e) {
						}
						}

				} catch (Exception e) {
				}

				return null;
			}

			@Override
			protected void onPostExecute(Bitmap bit) {
				// The grid is built only after the task ends, with two columns and the paging
				// scroll listener.
				loaderView.setVisibility(View.INVISIBLE);

				try {
					songAdapter = new SongListAdapter(ExoAudioPlayer.this, songDataList);
					songListView.setLayoutManager(new GridLayoutManager(ExoAudioPlayer.this, 2));
					songListView.setItemAnimator(new DefaultItemAnimator());
					songListView.setAdapter(songAdapter);
					setScrollListener();
				} catch (Exception e) {

				}

				try
				{
					// The category and subcategory are recorded in AppSession for the rest of the
					// app, and offline mode is turned off.
					AppSession.lastCategoryId = categoryId;
					AppSession.lastSubCategoryId = subCategoryId;
					AppSession.offlineMode = "NoOffline";
					AppSession.currentCategoryId=categoryId;
					AppSession.playlist.clear();
					// After this, AppSession.playlist and songList are one object, so indexes
					// found in songList are also player window indexes.
					AppSession.playlist=songList;
					AppSession.activeCategoryId = categoryId;
					// This comes last because startPlayback builds its sources from the playlist
					// set just above.
					loadSongDetails(true);
				}
				catch (Exception ex)
				{

				}
			}

			@Override
			protected void onPreExecute() {
				loaderView.setVisibility(View.VISIBLE);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Appends rows index to index+27 from songArray to the grid. Grid rows cover every display
	 * type and started at array index 0, so the grid count passed in is always the next array
	 * index to read.
	 */
	private void loadMoreSongs(int index) {
		try {
			JSONArray jArray = songArray;
			for (int j = index; j < (index + 28); j++) {
				try {
					JSONObject jsonObject_temp = jArray.getJSONObject(j);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("TAG_Song_Name", jsonObject_temp.getString("songName"));
					map.put("TAG_Song_ID", jsonObject_temp.getString("songId"));
					map.put("TAG_Category_ID", jsonObject_temp.getString("categoryId"));
					map.put("TAG_Picture_Path", jsonObject_temp.getString("picturePath"));
					map.put("TAG_Song_Path", jsonObject_temp.getString("songPath"));
					map.put("TAG_Artist_Name", jsonObject_temp.getString("artistName"));
					map.put("TAG_Display_Type", jsonObject_temp.getString("displayType"));
					map.put("TAG_Favorite", jsonObject_temp.getString("Favorite"));
					try {
						map.put("TAG_IsFree", jsonObject_temp.getString("isFree"));
					} catch (Exception ex) {
						map.put("TAG_IsFree", "");
					}
					songDataList.add(map);

					// The name list grows in step with the grid.
					songNames.add(jsonObject_temp.getString("songName"));
				} catch (Exception ex) {
					Log.e("Error", ex.getMessage());
				}
			}

			songAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			Log.e("Error", ex.getMessage());
		}
	}

	/**
	 * With a url, it queues every playlist entry, not just that url, and seeks to songId; with
	 * null it only makes sure a player exists.
	 */
	private void startPlayback(String url) {
	    if (player == null) {
	      initializePlayer();
	    }
	    if (url != null) {

	        try {

	        	// One data source factory, with user agent "DevotionMusic", serves every entry;
	        	// each entry becomes a progressive source built from its mediaUrl.
	        	DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "DevotionMusic"));
				ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();

				for(int i=0;i<AppSession.playlist.size();i++)
				{
					concatenatingMediaSource.addMediaSource(new ProgressiveMediaSource.Factory(factory)
							.createMediaSource(Uri.parse(AppSession.playlist.get(i).mediaUrl)));
				}

				player.prepare(concatenatingMediaSource);
				// findSongIndex returns 0 when songId is not in the list, so the first song plays;
				// for example, a songId held by the third Audio entry seeks to window 2 at
				// position 0.
				int indexToPlay=findSongIndex(songList, songId);
				AppSession.selectedIndex = indexToPlay;
				player.seekTo(indexToPlay, 0);
	          // The player is published for the service, and the service is stopped before it is
	          // started so it picks up this player.
	          AppSession.sharedPlayer = player;
	          AppSession.isPlayerActive = false;
	          if(ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(),ExoAudioPlayer.this) == true)
	          {
					stopService(serviceIntent);
	          }
				  context.startService(serviceIntent);
	        } catch (Exception e) {
	          // Any failure is shown to the user as a toast with the exception message.
	          Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	        }
	    }
	  }

	 /**
	  * Always true, so initializePlayer treats every session as audio.
	  */
	 public boolean isAudioPlayback() {
	    return true;
	  }

	  // Internal methods

	private static boolean isBehindLiveWindowError(ExoPlaybackException e) {
		// Only for a source error (type 0) is the cause chain walked. A BehindLiveWindowException anywhere in that chain counts.
		if (e.type != 0) {
			return false;
		}
		for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()) {
			if (cause instanceof BehindLiveWindowException) {
				return true;
			}
		}
		return false;
	}

	private void releaseAds() {
	    // Releases the FrameworkMediaDrm held in playbackSession and clears the field; it does
	    // nothing when the field is already null.
	    if (playbackSession != null) {
	      playbackSession.release();
	      playbackSession = null;
	    }
	  }

	/**
	 * Saves the track selection and position before the release, then clears the player and
	 * selector so the next startPlayback builds new ones; any failure is swallowed.
	 */
	private void releasePlayer() {
		try{
			if (player != null) {
				saveTrackSelectorParameters();
				savePlayerState();
				player.release();
				player = null;
				trackSelector = null;
			}
			releaseAds();
		}
		catch (Exception ex){

		}
	}

	private void onPlaybackEnded() {
	}

	private void onMediaItemChanged() {
	}


	/**
	 * Records the play flag, window and position from the live player; with no player it leaves
	 * the earlier values untouched.
	 */
	private void savePlayerState() {
	    if (player != null) {
	      playWhenReady = player.getPlayWhenReady();
	      resumeWindow = player.getCurrentWindowIndex();
	      // A negative content position is stored as 0. For example, -5 becomes 0.
	      resumePosition =   Math.max(0, player.getContentPosition());
	    }
	  }

	private void saveTrackSelectorParameters() {
	    // With no selector the last saved parameters stay as they are.
	    if (trackSelector != null) {
	      trackSelectorParameters = trackSelector.getParameters();
	    }
	  }

	  /**
	   * Builds the player only when none exists: an adaptive track selector with the saved
	   * parameters, the event listener and the resume play flag. It then attaches the player to
	   * the view with a controller that stays on screen.
	   */
	  private void initializePlayer() {
	    if (player == null) {
	      Intent intent = getIntent();

	      if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
	        String drmLicenseUrl = intent.getStringExtra("drm_license_url");
	        String[] keyRequestPropertiesArray =
	            intent.getStringArrayExtra("drm_key_request_properties");
	        boolean multiSession = intent.getBooleanExtra("drm_multi_session", false);
	      }

	      String extensionDecoderMode = intent.getStringExtra("abr_algorithm");
	      AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

			boolean isAudioPlayback = isAudioPlayback();

			new DefaultRenderersFactory(this, isAudioPlayback ? 1 : 0);
	      this.trackSelector = new DefaultTrackSelector(trackSelectionFactory);
	      this.trackSelector.setParameters(trackSelectorParameters);
	      mediaSource = null;

			player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
	      player.addListener(new PlayerEventListener());
	      player.setPlayWhenReady(playWhenReady);
	      player.addAnalyticsListener(new EventLogger(trackSelector));
	      playerView.setPlayer(player);
	      playerView.setPlaybackPreparer(this);
	      // A timeout of 0 keeps the controls on screen, and touches do not hide them.
	      playerView.setControllerShowTimeoutMs(0);
	      playerView.setControllerHideOnTouch(false);
	      }
	  }

	 @Override
	 public void onBackPressed() {
	    super.onBackPressed();
	  }
	  // OnClickListener methods

	  @Override
	  public void onClick(View view) {
	    
	  }

	  @Override
	  public void onVisibilityChange(int visibility) {
		  
	  }

	 
	/**
	 * Sends flag false for songId and user. Boolean.parseBoolean gives true only for "true" in any
	 * case; any other reply, null included, sets isFavorite false, so the next tap adds the song
	 * again.
	 */
	private void removeFromFavourite(String contentType) {
		new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... urls) {
				try {
					String requestJson = "{\"songId\":\"" + songId + "\",\"userId\":\"" + userId + "\",\"flag\":\"false\"}";

					responseJson = SoapWebService.callWebService(requestJson, "wsSongAddInFavourite", "json");
				} catch (Exception e) {
				}

				try{
					isFavorite=Boolean.parseBoolean(responseJson);
				}
				catch(Exception e){

				}
				return isFavorite;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				isFavorite=Boolean.parseBoolean(responseJson);

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same request with flag true; isFavorite becomes true only if the reply text is "true",
	 * ignoring case.
	 */
	private void addToFavourite(String contentType) {
		new AsyncTask<String, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(String... urls) {
					try {
						String requestJson = "{\"songId\":\"" + songId + "\",\"userId\":\"" + userId + "\",\"flag\":\"true\"}";

						responseJson = SoapWebService.callWebService(requestJson, "wsSongAddInFavourite", "json");
					} catch (Exception e) {
					}

					try{
						isFavorite=Boolean.parseBoolean(responseJson);
					}
					catch (Exception ex)
					{

					}
					return isFavorite;
				}
				@Override
				protected void onPostExecute(Boolean result) {
					isFavorite=Boolean.parseBoolean(responseJson);
				}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Ringing and off-hook both stop the player. Idle does nothing, so nothing in this
			// listener resumes playback.
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					if (player != null) {
						player.stop();
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (player != null) {
						player.stop();
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					break;
			}
		}

	}

	/**
	 * A linear search by song id; it returns 0 when there is no match or when an entry throws, for
	 * example one with a null id.
	 */
	int findSongIndex(ArrayList<CategoryItem> array, String code){
		try {
			for(int i = 0; i < array.size(); i++)
				if(array.get(i).getSongId().equals(code)) {
					return i;
				}
			return 0;
		}

		catch(Exception ex)
		{}
		return 0;
	}

	@Override
	public void onDestroy() {
		 super.onDestroy();
	 
	  }

	/**
	 * Binds songDataList maps to grid cells; it holds the activity's list itself, so appended rows
	 * show after a notify.
	 */
	class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

		private ArrayList<HashMap<String, String>> songs;
		private Context context;

		public SongListAdapter(Context context, ArrayList<HashMap<String, String>> songs) {
			this.context = context;
			this.songs = songs;
		}

		public class SongViewHolder extends RecyclerView.ViewHolder {
			ImageView songImageView = null;
			TextView songNameView = null;
			ImageView musicIcon;
			ImageView lockIcon;
			public int position;


			public SongViewHolder(final View container) {
				super(container);
				songImageView = (ImageView) container.findViewById(R.id.songImageList);
				songNameView = (TextView) container.findViewById(R.id.songNameList);
				musicIcon = (ImageView) container.findViewById(R.id.tt);
				lockIcon = (ImageView) container.findViewById(R.id.tt1);
			}
		}

		@Override
		public int getItemCount() {
			return songs.size();
		}

		@Override
		public void onBindViewHolder(final SongViewHolder viewHolder, final int position) {
			final String songName = songs.get(position).get("TAG_Song_Name");
			// The music icon is set only for Audio rows.
			if(songs.get(position).get("TAG_Display_Type").equals("Audio")==true)
			{
				viewHolder.musicIcon.setImageResource(R.drawable.ico_musiccontent);
			}

			viewHolder.songNameView.setText(songName);



			String isfreestr = songs.get(position).get("TAG_IsFree");
			// The red lock appears only when the user has no subscription, Google payment or trial
			// and the row's isFree is "paid" in any case; an empty TAG_IsFree shows no lock.
			if(AppSession.isSubscribed==true || AppSession.isGooglePaid==true || AppSession.isTrialActive==true) viewHolder.lockIcon.setImageResource(0);
			else {
				if (isfreestr.toLowerCase().equals("paid")) {
					viewHolder.lockIcon.setImageResource(R.drawable.lockedsmallred);
				} else viewHolder.lockIcon.setImageResource(0);
			}
			Glide.with(ExoAudioPlayer.this).load(songs.get(position).get("TAG_Picture_Path").trim())
					.placeholder(R.drawable.watermark)
					.into(viewHolder.songImageView);

			viewHolder.position = position;

			// Only Audio rows react to a tap; each tap logs an analytics event with the country
			// prefix and sends a tracker event before changing songs.
			viewHolder.songImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String displayType = songs.get(position).get("TAG_Display_Type");
					if(displayType.equals("Audio")) {
						Bundle bundle = new Bundle();
						bundle.putString("item_category", "Audio");
						bundle.putString("content_type", categoryName);
						bundle.putString("item_name", songName);
						bundle.putString("item_id", songs.get(position).get("TAG_Song_ID"));
						AnalyticsLogger.logEvent(ExoAudioPlayer.this,bundle,getCountryPrefix()+"AudioPlayerContentClick");
						Tracker.sendEvent(new Tracker.Event("AudioPlayerContentClick")
								.addCustom("Page", "AudioPlayer")
								.addCustom("Product", songName)
								.setName("AudioPlayerContentClick")
						);
						Map<String, String> map3 = new HashMap<>();
						map3.put("Page", "AudioPlayer");
						map3.put("Product",songName);
						try {

							AppSession.autoPlayPending = false;
							songId = songs.get(position).get("TAG_Song_ID");

							// While the service runs, the current player seeks to the playlist index of the tapped grid
							// row, and details are refreshed without restarting. Otherwise the
							// player is released and rebuilt through loadSongDetails(true).
							if (ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(), ExoAudioPlayer.this) == true) {
								if (AppSession.playlist.size() > 0) {
									// The seek uses the song's playlist index, which counts Audio
									// entries only, not the grid position.
									player.seekTo(findSongIndex(AppSession.playlist, songId), 0);
								}
								loadSongDetails(false);
							} else {
								releasePlayer();
								loadSongDetails(true);
							}
						}
						catch (Exception ex)
						{

						}
					}

				}
			});
		
		}

		@Override
		public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songlistlayout, parent, false);
			return new SongViewHolder(view);
		}

	}


	@Override
	public void onNewIntent(Intent intent) {
		// The player is released and the resume state cleared, but the list is not reloaded here;
		// the new intent only replaces the one that later calls read.
		releasePlayer();
		resetPlaybackState();
		setIntent(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// On API levels above 23 onStart makes sure a player exists; on 23 and below onResume does
		// it, and onResume also rebuilds a missing player on any level.
		if (Util.SDK_INT > 23) {
			startPlayback(null);
		}
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int presult=grantResults[0];

	}

	@Override
	public void onResume() {
		super.onResume();
		if ((Util.SDK_INT <= 23 || player == null)) {
			startPlayback(null);

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		 }

	@Override
	public void onStop() {
		 super.onStop();

	}

	// Activity input

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// See whether the player view wants to handle media or DPAD keys events.
		return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}


	   @Override
	    // Activity lifecycle

	    public void onSaveInstanceState(Bundle outState) {
	        // The current selection and position are saved under the same keys that onCreate reads
	        // back.
	        saveTrackSelectorParameters();
	        savePlayerState();
			outState.putParcelable("track_selector_parameters", trackSelectorParameters);
			outState.putBoolean("auto_play", playWhenReady);
			outState.putInt("window", resumeWindow);
			outState.putLong("position", resumePosition);
	    }


}

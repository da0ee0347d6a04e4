/*
 * Shows a list of donation items fetched from a web service and opens a detail screen for the one
 * tapped. onCreate wires the views, sets fixed category and subcategory ids when the intent has
 * extras, and then calls loadSongs. loadSongs runs an AsyncTask on a pool thread that posts a JSON
 * request, parses its Result array into string maps for the adapter and CategoryItem objects for
 * the public songs list, and then hands the maps to SongListAdapter on the UI thread. Tapping a
 * row image logs an analytics event and starts DonationDetails with that row's values, while the
 * share buttons pass a link built from the two ids.
 */
package com.obnetra.demo;

import app.data.SoapWebService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.obnetra.BaseActivity;
import com.obnetra.Main2Activity;
import com.obnetra.CategoryItem;
import com.obnetra.hariomindia.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.CartItems;
import app.data.AnalyticsLogger;
import app.data.AppSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonationMore extends BaseActivity  {

	ListView songList;
	TextView categoryTitle;
	String categoryId, subCategoryName, inputFrom, subCategoryId;
	ArrayList<HashMap<String, String>> bannerData;
	public ArrayList<CategoryItem> songs;

	String displayType = "Default";
	ImageView loadingIndicator;
	AutoScrollViewPager pager;

	/**
	 * Picks the endpoint from subCategoryId and shows a loading indicator while the request runs.
	 * The results travel back through the task's own fields, not its Bitmap result, which is
	 * always null.
	 */
	private void loadSongs(String sort) {
		new AsyncTask<String, Void, Bitmap>() {
			// Filled in doInBackground and read in onPostExecute; AsyncTask runs the second only
			// after the first returns, so no locking is needed.
			ArrayList<HashMap<String, String>> songMaps = new ArrayList<>();
			// Starts true and is cleared only once a Result array is found. If a later row lacks a
			// field, getString throws, the loop stops, and the rows parsed so far are shown with
			// no error message.
			boolean failed = true;

			@Override
			protected Bitmap doInBackground(String... params) {
				String responseStr = "";
				try {
					String requestStr = null;

					// Example: "10514" takes the subcategory endpoint, while "" or "0" falls back
					// to the category-wide endpoint.
					if (subCategoryId.length()>0 && !subCategoryId.equals("0") ) {
						requestStr = "{\"appDevId\":\"22\",\"userId\":\""+AppSession.registeredUserId+"\",\"subCategoryId\":\""+subCategoryId+"\",\"categoryId\":\""+categoryId+"\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
						responseStr = SoapWebService.callWebService(requestStr,"wsAppSubCategoryWiseSongListOptimized","json");
					}else {
						requestStr = "{\"appDevId\":\"22\",\"userId\":\""+AppSession.registeredUserId+"\",\"categoryId\":\""+categoryId+"\",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}";
						responseStr = SoapWebService.callWebService(requestStr,"wsAppCategoryWiseSongListOptimized","json");
					}

				} catch (Exception e) {
				}
				// If the request failed, responseStr is still "", so the parse below throws and
				// the list is shown empty with an error message.
				try {
					// Each load replaces the public songs list rather than adding to the earlier
					// one.
					songs =new ArrayList<>();
					songs.clear();

					JSONObject json = new JSONObject(responseStr.toString());
					JSONArray jArray = json.getJSONArray("Result");
					failed = false;

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject smalljson = jArray.getJSONObject(i);
						HashMap<String, String> map = new HashMap<>();

						// The adapter reads these keys with other meanings: TAG_Song_Path is the
						// row image and DonationDetails' categoryImage, TAG_Artist_Name is passed
						// as price, and TAG_Picture_Path as displayType.
						map.put("TAG_Song_Name", smalljson.getString("songName"));
						map.put("TAG_Song_ID", smalljson.getString("songId"));
						map.put("TAG_Category_ID",smalljson.getString("categoryId"));
						map.put("TAG_Picture_Path",smalljson.getString("picturePath"));
						map.put("TAG_Song_Path", smalljson.getString("songPath"));
						map.put("TAG_Artist_Name", smalljson.getString("artistName"));
						map.put("TAG_Display_Type", smalljson.getString("displayType"));
						map.put("TAG_Category_Name",smalljson.getString("categoryName"));
						map.put("TAG_Favorite",smalljson.getString("Favorite"));
						map.put("TAG_Details",smalljson.getString("description"));
						songMaps.add(map);

						// A parallel CategoryItem is built per row, so songs and songMaps have the
						// same order and length until a row fails.
						CategoryItem songItem =new CategoryItem();
						songItem.setSongId(smalljson.getString("songId"));
						songItem.setRingtonePath(smalljson.getString("ringtonePath"));
						songItem.setSongPath(smalljson.getString("songPath"));
						songItem.setSongName(smalljson.getString("songName"));
						songItem.setAlbum(smalljson.getString("songId"));
						songItem.setArtistName(smalljson.getString("artistName"));
						songItem.setDuration((long) 1000);
						songItem.setMediaPath(smalljson.getString("songPath"));
						songItem.setTrackCount(11L);
						songItem.setArtist(smalljson.getString("artistName"));
						songItem.setPicturePath(smalljson.getString("picturePath"));
						songs.add(songItem);
					}
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Runs on the UI thread. A new adapter is set even on failure, so a failed load
				// leaves the list empty instead of showing old rows.
				loadingIndicator.setVisibility(View.INVISIBLE);
				SongListAdapter adapter = new SongListAdapter(DonationMore.this, songMaps);
				songList.setAdapter(adapter);
				if (failed) {
					Toast.makeText(DonationMore.this, "Unable to load the list. Please try again.", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected void onPreExecute() {
				loadingIndicator.setVisibility(View.VISIBLE);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Inner class, so its click handler can reach the activity's bannerData, subCategoryName,
	 * getCountryPrefix and startActivity.
	 */
	class SongListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<HashMap<String, String>> items;

		public SongListAdapter(Context context,
								   ArrayList<HashMap<String, String>> items) {
			super();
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
			return position;
		}

		/**
		 * Kept in the row's tag so a recycled row skips findViewById.
		 */
		class ViewHolder {
			ImageView image = null;
			public int position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder viewHolder;

			if (view == null) {
				viewHolder = new ViewHolder();

				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.prasadlist, null);

				viewHolder.image = (ImageView) view.findViewById(R.id.songImageList);

				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Glide shows the watermark placeholder until the image loads. A row whose map lacks
			// TAG_Song_Path throws here.
			Glide.with(DonationMore.this).load(items.get(position).get("TAG_Song_Path").toString().trim()).placeholder(R.drawable.watermark).into(viewHolder.image);
			viewHolder.position = position;

			// Set again on every bind so the listener captures this bind's position; a recycled
			// row would otherwise open the item it showed before.
			viewHolder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle params = new Bundle();
					params.putString("item_name", "Donation");
					AnalyticsLogger.logEvent(DonationMore.this,params, getCountryPrefix()+"DonationClickMorePage");

					Intent NEWi = new Intent(context, DonationDetails.class);

					NEWi.putExtra("categoryId", items.get(position).get("TAG_Category_ID").toString());
					NEWi.putExtra("categoryName", items.get(position).get("TAG_Song_Name").toString());
					NEWi.putExtra("categoryImage", items.get(position).get("TAG_Song_Path").toString());

					NEWi.putExtra("displayType", items.get(position).get("TAG_Picture_Path").toString());
					// The list taken from CartItems.items in onCreate, or null when the intent had
					// no extras.
					NEWi.putExtra("bannerData", bannerData);
					NEWi.putExtra("inputFrom", "SinglePage");
					NEWi.putExtra("subCategoryName",subCategoryName );
					NEWi.putExtra("subCategoryId",subCategoryId );
					NEWi.putExtra("prasadDetails", items.get(position).get("TAG_Details").toString());
					NEWi.putExtra("price", items.get(position).get("TAG_Artist_Name").toString());
					NEWi.putExtra("contentId", items.get(position).get("TAG_Song_ID"));
					startActivity(NEWi);

				}
			});

			return view;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donation_more);

		// Created in code and never added to the layout; only its visibility is toggled, and it is
		// passed to shareContent.
		loadingIndicator = new ImageView(this);
		pager = (AutoScrollViewPager)findViewById(R.id.pager);
		songList = (ListView) findViewById(R.id.gv_SongList);
		categoryTitle = (TextView) findViewById(R.id.catName);
		// Asks the parents not to intercept DOWN, MOVE and UP, so horizontal swipes stay with the
		// pager. Returning false lets the pager handle the event itself.
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PointF downP = new PointF();
				PointF curP = new PointF();

				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ||action == MotionEvent.ACTION_UP) {

					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);

				}

				return false;
			}
		});

		Bundle bpp = this.getIntent().getExtras();
		// Without extras both ids stay null. The length check in loadSongs then throws inside its
		// caught block, and the list stays empty with an error message.
		if (bpp != null) {
			String categoryName = (String) bpp.get("categoryName");
			// Both ids are fixed whatever the extras hold. Copies go into AppSession, which other
			// screens can read.
			categoryId = "11791";
			AppSession.categoryId = "11791";
			subCategoryId ="10514";
			AppSession.subCategoryId ="10514";
			subCategoryName = (String) bpp.get("subCategoryName");
			categoryTitle.setText("Donation Service");

			inputFrom = (String) bpp.get("inputFrom");

			bannerData = new ArrayList<>();
			// bannerData now refers to the CartItems.items list itself, and the list allocated
			// above is dropped.
			bannerData = CartItems.items;

			String type = (String) bpp.get("displayType");
			// displayType stays "Default" when the extra is empty. A missing extra makes type
			// null, and this line throws.
			if (type.length() > 0) {
				displayType = type;
			}
		}

		TextView headerTxt = ((TextView) findViewById(R.id.txtHeader));
		headerTxt.setText("Online Donation");

		if(AppSession.launchSource.equals("landing")){
		}

		// Runs asynchronously, so onCreate finishes and the listeners below are set before any
		// data arrives.
		loadSongs("s");

		// Built from the ids current at this point; without extras, both appear as the text
		// "null".
		final String shareUrl="http://appdownload.example/MCMS2-P2/app.aspx?p1=donationlist&p2="+categoryId+"&p3="+subCategoryId+"&p4=";

		final ImageView shareFb = (ImageView)findViewById(R.id.shareFb);
		shareFb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareContent("facebook",shareUrl,"Sample Devotional App","Online Donation","Online Donation","",loadingIndicator);

			}
		});

		final ImageView shareWA = (ImageView)findViewById(R.id.shareWA);
		shareWA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareContent("whatsapp",shareUrl,"Sample Devotional App","Online Donation","Online Donation","",loadingIndicator);
			}
		});

		final ImageView shareAll = (ImageView)findViewById(R.id.shareAll);
		shareAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareContent("all",shareUrl,"Sample Devotional App","Online Donation","Online Donation","",loadingIndicator);

			}
		});

		ImageView btm_back = (ImageView) findViewById(R.id.imgBack);
		btm_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView gotoDashboard = (ImageView) findViewById(R.id.topicon);

		gotoDashboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the dashboard and finishes this screen so Back does not return to it.
				Intent i = new Intent(DonationMore.this,Main2Activity.class);
				startActivity(i);
				finish();
			}
		});

		// A view holds one click listener, so this one replaces the listener set on shareAll
		// above; both make the same shareContent call.
		final ImageView shareAll1 = (ImageView)findViewById(R.id.shareAll);
		shareAll1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareContent("all",shareUrl,"Sample Devotional App","Online Donation","Online Donation","",loadingIndicator);
			}
		});
	}
}

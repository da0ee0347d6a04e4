/*
 * Shows a list of items for a category or sub-category and opens a details screen when an item's
 * image is tapped. onCreate reads the intent extras into fields and AppSession, builds a loading
 * spinner, and then calls loadSongs. loadSongs calls a SOAP web service in the background, parses
 * the JSON "Result" array into string maps, and on the UI thread binds those maps to the ListView
 * through SongAdapter. Because loadSongs reads categoryId, subCategoryId, subCategoryName and
 * inputFrom, those fields must be set before it runs. The share, back and top icons only get click
 * handlers.
 */
package com.obnetra;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.CartItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MannatMore extends BaseActivity {

	AutoScrollViewPager mAutoScrollViewPager;

	public ArrayList<CategoryItem> songItems;
	ListView songList;
	TextView categoryNameView;
	/**
	 * Filled from the intent extras in onCreate; categoryId and subCategoryId are also copied into
	 * AppSession.
	 */
	String categoryId, subCategoryId, subCategoryName, inputFrom;
	ArrayList<HashMap<String, String>> itemMaps;

	/**
	 * Holds the "displayType" extra, or an empty string when that extra is absent, and is
	 * forwarded to the details screen under "isFreeOffer".
	 */
	String isFreeOffer = "";
	/**
	 * Stays "Default" unless the "displayType" extra is non-empty.
	 */
	String displayType = "Default";
	ImageView loadingIndicator;
	/**
	 * Names already listed outside "SubType" mode. It is a field of the activity, so a second
	 * loadSongs call on the same instance would skip every name seen by the first.
	 */
	ArrayList<String> addedSongNames = new ArrayList<String>();

	/**
	 * The task runs on THREAD_POOL_EXECUTOR. onPreExecute shows the spinner, doInBackground does
	 * the network call and parsing, and onPostExecute hides the spinner and installs the adapter.
	 */
	private void loadSongs(final String query) {
		new AsyncTask<String, Void, Bitmap>() {

			// items collects rows in "SubType" mode and items2 collects them otherwise;
			// onPostExecute hands only one of them to the adapter, chosen by the same inputFrom
			// test.
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			ArrayList<HashMap<String, String>> items2 = new ArrayList<HashMap<String, String>>();
			String response = "";
			// Starts true and turns false only after the response parses as an object holding a
			// "Result" array. A network failure, an empty response or a missing key therefore all
			// lead to the error toast.
			boolean loadFailed = true;

			@Override
			protected Bitmap doInBackground(String... params) {

				try {
					String methodName = "";
					String parameters = "";

					// A non-empty subCategoryId other than "0" selects the sub-category call,
					// which also sends notificationId and subCategoryId. For example,
					// subCategoryId "0" falls back to the category-wide call.
					if (subCategoryId.length() > 0 && !subCategoryId.equals("0")) {
						parameters = "{\"notificationId\":\"" + AppSession.notificationId + "\",\"appDevId\":\"22\",\"" + "userId\":\"" + AppSession.registeredUserId + "\",\"subCategoryId\":\"" + subCategoryId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"" + "All" + "\",\"dataType\":\""
								+ "Default" + "\",\"count\":\"" + "All" + "\"}";
						methodName = "wsAppSubCategoryWiseSongListOptimized";
					} else {
						parameters = "{\"appDevId\":\"22\",\"userId\":\"" + AppSession.registeredUserId + "\",\"categoryId\":\"" + categoryId + "\",\"language\":\"" + "All" + "\",\"dataType\":\"" + "Default" + "\",\"count\":\"" + "All" + "\"}";

						methodName = "wsAppCategoryWiseSongListOptimized";
					}

					// If this throws, response stays "", new JSONObject("") then throws below, and
					// loadFailed stays true.
					response = SoapWebService.callWebService(parameters, methodName, "json");

				} catch (Exception e) {
					// ignored: an empty response leaves the list empty and shows a message
				}

				try {
					songItems = new ArrayList<CategoryItem>();
					songItems.clear();
					JSONObject jObject = new JSONObject(response);
					JSONArray jSongArray = jObject.getJSONArray("Result");
					loadFailed = false;
					// An exception inside this loop leaves loadFailed false and keeps the rows
					// parsed before it, so no toast is shown for a partial list.
					for (int i1 = 0; i1 < jSongArray.length(); i1++) {

						JSONObject c = jSongArray.getJSONObject(i1);

						String songName = c.getString("songName");
						// In "SubType" mode, rows are kept only when composerName equals
						// subCategoryName, and rows with the same name are not merged.
						if (inputFrom.equals("SubType")) {

							// only songs of the selected sub category
							if (c.getString("composerName").equals(subCategoryName)) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("TAG_Song_Name", c.getString("songName"));
								map.put("TAG_Song_ID", c.getString("songId"));
								map.put("TAG_Category_ID", c.getString("categoryId"));
								map.put("TAG_Picture_Path", c.getString("picturePath"));
								map.put("TAG_Song_Path", c.getString("songPath"));
								map.put("TAG_Artist_Name", c.getString("artistName"));
								map.put("TAG_Lyrist_Name", c.getString("lyristName"));
								map.put("TAG_Display_Type", c.getString("displayType"));
								map.put("TAG_Category_Name", c.getString("categoryName"));
								map.put("TAG_Favorite", c.getString("Favorite"));
								map.put("TAG_Details", c.getString("description"));
								items.add(map);
							}

						} else {
							// skip songs whose name was already added
							if (!addedSongNames.contains(songName)) {
								// Keeps only the first row for each name. For example, rows named
								// "A", "B", "A" give two list entries.
								addedSongNames.add(songName);

								HashMap<String, String> map = new HashMap<String, String>();
								map.put("TAG_Song_Name", c.getString("songName"));
								map.put("TAG_Song_ID", c.getString("songId"));
								map.put("TAG_Category_ID", c.getString("categoryId"));
								map.put("TAG_Picture_Path", c.getString("picturePath"));
								map.put("TAG_Song_Path", c.getString("songPath"));
								map.put("TAG_Artist_Name", c.getString("artistName"));
								map.put("TAG_Lyrist_Name", c.getString("lyristName"));
								map.put("TAG_Display_Type", c.getString("displayType"));
								map.put("TAG_Category_Name", c.getString("categoryName"));
								map.put("TAG_Favorite", c.getString("Favorite"));
								map.put("TAG_Details", c.getString("description"));
								items2.add(map);
							}
						}
					}

				} catch (Exception e) {
					// ignored: malformed responses leave the list as parsed so far
				}

				// The rows reach onPostExecute through the task's fields, not through this return
				// value.
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				loadingIndicator.setVisibility(View.INVISIBLE);

				if (loadFailed)
					Toast.makeText(MannatMore.this, "Could not load the list. Please try again.", Toast.LENGTH_LONG).show();

				SongAdapter adapter = null;

				// This must match the test in doInBackground, or the adapter would get the empty
				// list.
				if (inputFrom.equals("SubType"))
					adapter = new SongAdapter(MannatMore.this, items);

				else
					adapter = new SongAdapter(MannatMore.this, items2);

				songList.setAdapter(adapter);

			}

			@Override
			protected void onPreExecute() {
				loadingIndicator.setVisibility(View.VISIBLE);

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mannat_more);

		// spinner for loading songs
		loadingIndicator = new ImageView(this);

		// Glide plays the loader drawable in the spinner view, which stays hidden until
		// onPreExecute shows it.
		Glide.with(this).load(R.drawable.omloadernew).into(loadingIndicator);

		RelativeLayout mainrl2 = (RelativeLayout) findViewById(R.id.mainrl);

		// The spinner is a square sized by spinner_dim and centred in the layout. The 100-pixel
		// top margin moves it below the exact centre.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim), getResources().getDimensionPixelSize(R.dimen.spinner_dim));
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		params2.setMargins(0, 100, 0, 0);
		mainrl2.addView(loadingIndicator, params2);

		mAutoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.pager);
		songList = (ListView) findViewById(R.id.gv_SongList);
		categoryNameView = (TextView) findViewById(R.id.catName);

		// On down, move and up events, this asks the pager's parents not to intercept, so a
		// scrolling parent does not take the pager's swipes. Returning false still lets the pager
		// handle the event itself.
		mAutoScrollViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PointF downP = new PointF();
				PointF curP = new PointF();

				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
					// Disallow the touch request for parent scroll on touch of
					// child view
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
				}

				return false;
			}
		});
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String str_catName = (String) extras.get("categoryName");
			categoryId = (String) extras.get("categoryId");
			AppSession.categoryId = categoryId;
			subCategoryId = (String) extras.get("subCategoryId");
			AppSession.subCategoryId = subCategoryId;
			subCategoryName = (String) extras.get("subCategoryName");
			categoryNameView.setText(str_catName);
			inputFrom = (String) extras.get("inputFrom");
			// A null extra becomes an empty string here.
			isFreeOffer = extras.get("displayType") == null ? "" : (String) extras.get("displayType");
			itemMaps = new ArrayList<HashMap<String, String>>();
			// itemMaps refers to the shared CartItems list, and the list created on the line above
			// is dropped.
			itemMaps = CartItems.items;

			String requiredType = (String) extras.get("displayType");

			if (requiredType != null && requiredType.length() > 0)
				displayType = requiredType;

			TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
			txtHeader.setText(subCategoryName);

		}

		// This runs after the extras are read because the task uses the fields they fill. If the
		// extras are null, those fields stay null.
		loadSongs("s");

		// Built once from the ids. A null id is concatenated as the text "null".
		String shareUrl = "https://share.example/MCMS2-P2/app.aspx?p1=mannatlist&p2=" + categoryId + "&p3=" + subCategoryId + "&p4=";

		// Share Facebook share click
		ImageView facebookShare = (ImageView) findViewById(R.id.shareFb);
		facebookShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The three share buttons pass the same URL and texts and differ only in the first
				// argument.
				shareContent("facebook", shareUrl, "Prayer-Make your wish come true", "Now you can send your wishes to your favourite temple", "Now you can send your wishes to your favourite temple from Devotion Music App.\nvisit", "", loadingIndicator);

			}
		});

		// Share WhatsApp share click
		ImageView whatsAppShare = (ImageView) findViewById(R.id.shareWA);
		whatsAppShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareContent("whatsapp", shareUrl, "Prayer-Make your wish come true", "Now you can send your wishes to your favourite temple", "Now you can send your wishes to your favourite temple from Devotion Music App.\nvisit", "", loadingIndicator);

			}

		});

		// Share All share click
		ImageView allShare = (ImageView) findViewById(R.id.shareAll);
		allShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareContent("all", shareUrl, "Prayer-Make your wish come true", "Now you can send your wishes to your favourite temple", "Now you can send your wishes to your favourite temple from Devotion Music App.\nvisit", "", loadingIndicator);

			}
		});

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MannatMore.this.finish();

			}
		});

		ImageView s = (ImageView) findViewById(R.id.topicon);
		s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens Main2Activity and finishes this screen so it is not left on the back
				// stack.
				Intent i = new Intent(MannatMore.this, Main2Activity.class);
				startActivity(i);
				MannatMore.this.finish();

			}
		});

		allShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareContent("all", shareUrl, "Prayer-Make your wish come true", "Now you can send your wishes to your favourite temple", "Now you can send your wishes to your favourite temple from Devotion Music App.\nvisit", "", loadingIndicator);

			}
		});

	}

	/**
	 * Adapts the parsed row maps to list cells; each item's id is simply its position.
	 */
	class SongAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, String>> items;
		private Context context;

		public SongAdapter(Context c, ArrayList<HashMap<String, String>> items) {
			context = c;
			this.items = items;

		}

		public int getCount() {
			return items.size();

		}

		public Object getItem(int position) {

			return items.get(position);
		}

		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {

				ViewHolder vholder = null;

				// A cell is inflated only when there is no recycled view. Its holder is kept in
				// the view's tag so findViewById runs once per cell.
				if (convertView == null) {
					vholder = new ViewHolder();

					LayoutInflater inflater = LayoutInflater.from(context);

					convertView = inflater.inflate(R.layout.prasadlist, null);

					vholder.imageView = (ImageView) convertView.findViewById(R.id.songImageList);

					convertView.setTag(vholder);
				} else {
					vholder = (ViewHolder) convertView.getTag();

				}

				// The picture path is trimmed before loading, and the watermark drawable shows
				// until the image arrives.
				Glide.with(MannatMore.this).load(items.get(position).get("TAG_Picture_Path").trim()).placeholder(R.drawable.watermark).into(vholder.imageView);

				vholder.position = position;

				// A new listener is attached on every bind and captures this call's position, so a
				// recycled cell opens the row it currently shows.
				vholder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The tap is logged to AnalyticsLogger, with a name carrying the country
						// prefix, and also sent as a Tracker event.
						Bundle params = new Bundle();
						params.putString("item_category", "MannatMorePage");
						params.putString("item_name", items.get(position).get("TAG_Song_Name"));
						AnalyticsLogger.logEvent(context, params, getCountryPrefix() + "MannatClick");
						Tracker.sendEvent(
								new Tracker.Event("MannatClick").addCustom("Page", "MannatMorePage").addCustom("Product", items.get(position).get("TAG_Song_Name")).setName("MannatClick"));

						Map<String, Object> eventData = new HashMap<String, Object>();
						eventData.put("Page", "MannatMorePage");
						eventData.put("Product", items.get(position).get("TAG_Song_Name"));

						// The details screen gets the row's fields under its own keys: the song
						// name as "categoryName", the picture path as "displayType", the artist
						// name as "price", the lyrist name as "priceUs" and the song id as
						// "contentId".
						Intent intent = new Intent(context, MannatDetails.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("categoryId", items.get(position).get("TAG_Category_ID"));
						intent.putExtra("categoryName", items.get(position).get("TAG_Song_Name"));
						intent.putExtra("categoryImage", items.get(position).get("TAG_Song_Path"));
						intent.putExtra("displayType", items.get(position).get("TAG_Picture_Path"));
						intent.putExtra("inputFrom", "SinglePage");
						intent.putExtra("subCategoryName", subCategoryName);
						intent.putExtra("subCategoryId", subCategoryId);
						intent.putExtra("prasadDetails", items.get(position).get("TAG_Details"));
						intent.putExtra("price", items.get(position).get("TAG_Artist_Name"));
						intent.putExtra("priceUs", items.get(position).get("TAG_Lyrist_Name"));
						intent.putExtra("contentId", items.get(position).get("TAG_Song_ID"));
						intent.putExtra("isFreeOffer", isFreeOffer);
						startActivity(intent);

					}
				});

			} catch (Exception e) {
				// Any exception while binding is shown as a toast with its message, and the
				// possibly half-bound view is still returned.
				Toast.makeText(MannatMore.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}

			return convertView;

		}

		/**
		 * Caches the cell's image view. position is stored on each bind, but the click listener
		 * uses its own captured value.
		 */
		class ViewHolder {
			public int position;

			ImageView imageView = null;

		}
	}
}

/*
 * Shows a grid of subcategories for the category whose name, id and image arrive in the launching
 * intent's extras. onCreate reads those extras and sets up the banner ad, a loader image, touch
 * handling and the share and navigation buttons. It then calls loadCategories, which sends a JSON
 * request to the "wsAppCategory" service on a pool thread, filters the "Result" rows by version
 * and gives the kept rows to CategoryAdapter on the UI thread. Tapping a grid image logs analytics
 * and tracking events, then opens MixContent with that row's id, name and picture plus bannerData.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.CartItems;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryList extends BaseActivity {
	String categoryName;
	String categoryId;
	String categoryImage;
	AutoScrollViewPager bannerPager;
	/**
	 * Set from CartItems.items in onCreate and passed along in every MixContent intent; stays null
	 * when the activity starts without extras.
	 */
	ArrayList<HashMap<String, String>> bannerData;
	public ArrayList<CategoryItem> categoryItems;
	GridView gridView;
	TextView catNameView;
	/**
	 * Created in onCreate, made visible while a load runs and hidden when it finishes; also handed
	 * to shareContent.
	 */
	ImageView loaderView;



	/**
	 * The task's Bitmap result is always null and only marks completion; categoryMaps belongs to
	 * each task instance, so every call builds a fresh list.
	 */
	private void loadCategories(String loadingText)
	{
	// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting on the
	// default serial executor.
	new AsyncTask<String, Void, Bitmap>() {
	ArrayList<HashMap<String, String>> categoryMaps = new ArrayList<HashMap<String, String>>();


	@Override
	protected void onPreExecute() {

		loaderView.setVisibility(View.VISIBLE);
	}

	@Override
	protected Bitmap doInBackground(String... arg0) {
		String resF = "";
		try {
			// JSONObject.quote escapes quotes and backslashes and wraps each value in quotes, so a
			// name like Guru "Ji" is sent as "Guru \"Ji\"". String.valueOf turns a null value into
			// the text null before quoting.
			String params = "{\"notificationId\":" + JSONObject.quote(String.valueOf(AppSession.notificationId)) + ",\"appDevId\":\"22\",\"userId\":" + JSONObject.quote(String.valueOf(AppSession.registeredUserId)) + ",\"categoryRequest\":" + JSONObject.quote(String.valueOf(categoryName)) + "}";
	// If this call throws, resF stays empty, so parsing in the next block throws and the grid ends
	// up with no rows.
	resF = SoapWebService.callWebService(params, "wsAppCategory", "json");
		} catch (Exception e) {

		}
		try{
			// "guru" categories list only version 2 entries, all others skip them
			String chkVersion = "";
			// The match is a case-insensitive substring test: "Guru Songs" sets chkVersion to "2"
			// and keeps only version "2" rows, while "Aarti" leaves it empty and keeps every row
			// whose version is not "2". A null categoryName throws here and leaves the list empty.
			if(categoryName.toLowerCase().contains("guru")) {
				chkVersion = "2";
			}
			CategoryItem categoryItem;
			categoryItems = new ArrayList<CategoryItem>();
			categoryItems.clear();
			JSONObject jsonObject = new JSONObject(resF);
			JSONArray Result = jsonObject.getJSONArray("Result");
				categoryItem = new CategoryItem();
				HashMap<String, String> map;
				// getString throws when a row lacks any of the six keys read here; the outer catch
				// then ends the loop, but rows added before that point stay in categoryMaps and
				// are still shown.
				for (int i = 0; i < Result.length(); i++) {
					JSONObject c = Result.getJSONObject(i);
					if (chkVersion.equals("")) {
						if (!(c.getString("version")).equals("2")) {

							map = new HashMap<String, String>();
							map.put("categoryId", c.getString("categoryId"));
							map.put("categoryName", c.getString("categoryName"));
							map.put("picturePath", c.getString("picturePath"));
							map.put("dispType", c.getString("dispType"));
							map.put("categoryMode", c.getString("categoryMode"));

							categoryMaps.add(map);
						}
					} else {
						if (chkVersion.equals(c.getString("version"))) {

							map = new HashMap<String, String>();
							map.put("categoryId", c.getString("categoryId"));
							map.put("categoryName", c.getString("categoryName"));
							map.put("picturePath", c.getString("picturePath"));
							map.put("dispType", c.getString("dispType"));
							map.put("categoryMode", c.getString("categoryMode"));

							categoryMaps.add(map);
						}

					}

				}

			} catch (Exception e) {
			}
		return null;

	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Runs on the UI thread after doInBackground; an empty categoryMaps still yields an
		// adapter, giving an empty grid.
		loaderView.setVisibility(View.INVISIBLE);
		CategoryAdapter categoryAdapter = new CategoryAdapter(
				CategoryList.this, categoryMaps);
		gridView.setAdapter(categoryAdapter);
	}
	}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}


	/**
	 * Each row is a map with categoryId, categoryName, picturePath, dispType and categoryMode;
	 * only the name, picture and id are read here, and the position doubles as the item id.
	 */
	class CategoryAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, String>> items;
		private Context context;


		public CategoryAdapter(Context context, ArrayList<HashMap<String, String>> items) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder = null;
				// A view is inflated only when there is nothing to recycle; the holder stored in
				// the tag spares repeated findViewById calls on reuse.
				if (convertView == null) {
					holder = new ViewHolder();
					LayoutInflater mInflater = LayoutInflater.from(context);
					convertView = mInflater.inflate(R.layout.songlistlayout,
							null);
					holder.songImage = (ImageView) convertView.findViewById(R.id.songImageList);
					holder.badgeLeft = (ImageView) convertView.findViewById(R.id.tt);
					holder.badgeRight = (android.widget.ImageView) convertView.findViewById(R.id.tt1);
					holder.songNameView = (TextView) convertView.findViewById(R.id.songNameList);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				final String strName = this.items.get(position).get("categoryName");


				holder.songNameView.setText(strName);

				final String imagePath = this.items.get(position).get("picturePath");
				// trim strips surrounding whitespace from the image path, and the watermark shows
				// until the image arrives. A null picturePath throws here, so the catch returns
				// the view with its name set but without a new click listener.
				Glide.with(CategoryList.this).load(imagePath.trim()).placeholder(R.drawable.watermark).into(holder.songImage);
				// Resource id 0 clears whatever image the right badge holds.
				holder.badgeRight.setImageResource(0);



				holder.position = position;


				// The listener captures this position and is set again on every bind, so a
				// recycled view always opens the row it currently shows.
				holder.songImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle b11 = new Bundle();
						b11.putString("item_category", "CategoryMorePage");
						// The event name is prefixed with getCountryPrefix(), so each country
						// prefix gives a separate event name.
						AnalyticsLogger.logEvent(context, b11, getCountryPrefix()+"CategoryClick");
						Tracker.sendEvent(new Tracker.Event("CategoryClick").addCustom("Page","CategoryList").addCustom("Product",items.get(position).get("categoryName"))
								.setName("CategoryClick"));

						Map<String,String> eventData = new HashMap<String, String>();
						eventData.put("Page","CategoryList");
						eventData.put("Product",items.get(position).get("categoryName"));

						Intent categoryIntent = new Intent(CategoryAdapter.this.context, MixContent.class);
						// Sets shared session state before the next screen starts.
						AppSession.launchSource = "a";
						categoryIntent.putExtra("categoryId", items.get(position).get("categoryId"));
						categoryIntent.putExtra("categoryName", items.get(position).get("categoryName"));
						categoryIntent.putExtra("categoryImage", items.get(position).get("picturePath"));
						categoryIntent.putExtra("displayType", "Default");
						// An ArrayList of HashMaps is Serializable, so the banner list travels as
						// a Serializable extra.
						categoryIntent.putExtra("bannerData", bannerData);
						categoryIntent.putExtra("inputFrom", "SinglePage");
						startActivity(categoryIntent);
					}
				});

			} catch (Exception e) {

			}

			return convertView;
		}

		class ViewHolder {
			ImageView songImage = null;
			ImageView badgeLeft = null;
			ImageView badgeRight = null;
			TextView songNameView = null;
			public int position;

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);
		AdView adView = (AdView) findViewById(R.id.adView);
		// When shouldShowAds() is false, the ad view is hidden and no request is made; a failed
		// load also collapses it with GONE.
		if(shouldShowAds()) {
			adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
				}
				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					adView.setVisibility(View.GONE);
				}
				@Override
				public void onAdLoaded() {
				}
				@Override
				public void onAdOpened() {
				}
			});
		}
		else {
			adView.setVisibility(View.GONE);
		}
		// The loader is built in code, sized from spinner_dim, centered in constrain_rel and
		// pushed down by a 100 px top margin.
		loaderView = new ImageView(this);
		Glide.with(this).load(R.drawable.omloadernew).into(loaderView);
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.constrain_rel);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim), getResources().getDimensionPixelSize(R.dimen.spinner_dim));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		lp.setMargins(0,100,0,0);
		rel.addView(loaderView,lp);

		bannerPager = (AutoScrollViewPager) findViewById(R.id.pager);
		gridView = (GridView) findViewById(R.id.gv_SongList);
		catNameView = (TextView) findViewById(R.id.catName);
		bannerPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				PointF downP = new PointF();
				PointF curP = new PointF();

				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					// For down, move and up events, parents are asked not to intercept, so the
					// pager keeps horizontal swipes; returning false still lets the pager handle
					// the event itself.
					case MotionEvent.ACTION_UP:
						// Keep parent views from intercepting the pager's touch events.
						((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
						break;

					default:
						break;
				}
				return false;
			}
		});
		// Without extras, categoryName and categoryId stay null, which empties the header and
		// makes the category request and version filter fail.
		Bundle b = getIntent().getExtras();

		if (b != null) {
			categoryName = (String) b.get("categoryName");
			categoryId = (String) b.get("categoryId");
			categoryImage = (String) b.get("categoryImage");
			catNameView.setText("   "+categoryName);

			bannerData = new ArrayList<HashMap<String, String>>();
			// The new list is at once replaced by the CartItems.items reference, so both lists
			// share one object.
			bannerData = CartItems.items;

		}

		TextView txt=(TextView)findViewById(R.id.txtHeader);
		txt.setText(categoryName);


		// Called after the extras are read because both the request body and the version filter
		// use categoryName.
		loadCategories("s");

		gridView.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// Built once from categoryId; a null id shows up as the text null in the query.
		final String shareUrl = "https://appdownload.sacredtunes.example/MCMS2-P2/share.aspx?p1=godlist&p2="+categoryId+"&p3=&p4=";
		ImageView sharefb =(ImageView)findViewById(R.id.shareFb);
		sharefb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareContent("facebook",shareUrl,"AARTIS & BHAJANS","Download the Sacred Tunes App now","You can now enjoy all your favorite Devotional Songs & Videos on Sacred Tunes App.visit ", "",loaderView);

			}

		});
		ImageView sharewhts =(ImageView)findViewById(R.id.shareWA);
		sharewhts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareContent("whatsapp", shareUrl,"AARTIS & BHAJANS","Download the Sacred Tunes App now","You can now enjoy all your favorite Devotional Songs & Videos on Sacred Tunes App.visit ","",loaderView);

			}

		});
		ImageView shareall =(ImageView)findViewById(R.id.shareAll);
		shareall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				shareContent("all",shareUrl,"AARTIS & BHAJANS","Download the Sacred Tunes App now","You can now enjoy all your favorite Devotional Songs & Videos on Sacred Tunes App.visit ", "",loaderView);
			}

		});
		ImageView imgBack =(ImageView)findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen and returns to the previous one on the back stack.
				CategoryList.this.finish();

			}

		});

		ImageView topicon=(ImageView)findViewById(R.id.topicon);
		topicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens Main2Activity and finishes this screen, so pressing back from there does
				// not return here.
				Intent intent=new Intent(CategoryList.this,Main2Activity.class);
				startActivity(intent);
				CategoryList.this.finish();

			}

		});

		// This looks up the same shareAll view as above, and setOnClickListener replaces the
		// earlier listener with one that behaves the same.
		ImageView shareAlls =(ImageView)findViewById(R.id.shareAll);
		shareAlls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				shareContent("all",shareUrl,"AARTIS & BHAJANS","Download the Sacred Tunes App now","You can now enjoy all your favorite Devotional Songs & Videos on Sacred Tunes App.visit ", "",loaderView);
			}

		});

	}
}

/*
 * Shows one image full-screen in a zoomable GestureImageView. onCreate overwrites the static
 * userId with the stored UserId, reads the "j" extra into imageName, and stores the two string
 * lists and the position from the Intent in static fields. Glide then loads the URL found at that
 * position in the "Ids2Song" list.
 */
package com.obnetra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.polites.android.GestureImageView;
import com.obnetra.hariomindia.R;

import java.util.ArrayList;

public class fullImage extends Activity {
	/**
	 * "userKey" is only the initial value; onCreate replaces it with the stored UserId, or null
	 * when none is saved.
	 */
	public static String userId = "userKey";
	private String imageUrl;
	public static String imageName;
	public GestureImageView imageView;
	public static ArrayList<String> songIds;
	public static ArrayList<String> songUrls;
	public static int songPosition;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullimage);
		SharedPreferences sp = this.getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		userId = sp.getString("UserId", null);

		imageView = (GestureImageView) findViewById(R.id.fullimage);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			imageName = (String) extras.get("j");
		}
		Intent iin = getIntent();

		songIds = iin.getStringArrayListExtra("IdsSong");
		songUrls = iin.getStringArrayListExtra("Ids2Song");

		Intent i = getIntent();
		// The position defaults to 0 and is kept both per instance and in the static songPosition.
		position = songPosition = i.getIntExtra("PositionSong", 0);
		// A missing list or an out-of-range position gives a null URL instead of throwing. For
		// example, position 3 with a list of three entries gives null.
		imageUrl = (songUrls != null && position >= 0 && position < songUrls.size())
				? songUrls.get(position) : null;
		Glide.with(fullImage.this).load(imageUrl)
				.into(imageView);

	}

}

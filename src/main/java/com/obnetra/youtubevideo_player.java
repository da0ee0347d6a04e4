package com.obnetra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obnetra.hariomindia.R;

/**
 * Plays one YouTube item. YouTube's own player is not part of this app, so the screen shows the
 * item's title and hands its address to the YouTube app or, without it, the browser: once on
 * opening, and again whenever Play is tapped.
 *
 * Callers send SongPath (a YouTube address or a bare video id), and most of them SongName,
 * CategoryName and subCategoryName; the landing and YouTube-category callers send no SongName,
 * so the title falls back to the sub-category's name.
 */
public class youtubevideo_player extends AppCompatActivity {

    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    private Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubevideo_player);

        Intent intent = getIntent();
        String songPath = intent.getStringExtra("SongPath");
        String songName = intent.getStringExtra("SongName");
        String categoryName = intent.getStringExtra("CategoryName");
        String subCategoryName = intent.getStringExtra("subCategoryName");

        TextView header = findViewById(R.id.txtHeader);
        header.setText(categoryName != null ? categoryName : subCategoryName != null ? subCategoryName : "");
        TextView title = findViewById(R.id.youtubeTitle);
        title.setText(songName != null ? songName : subCategoryName != null ? subCategoryName : "");

        if (songPath != null && songPath.trim().length() > 0) {
            String path = songPath.trim();
            videoUri = Uri.parse(path.contains("://") ? path : WATCH_URL + path);
        }

        Button play = findViewById(R.id.youtubePlay);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo();
            }
        });

        if (savedInstanceState == null) {
            openVideo();
        }
    }

    /** Hands the item to whichever app views YouTube addresses (the YouTube app or a browser). */
    private void openVideo() {
        if (videoUri == null) {
            Toast.makeText(this, R.string.player_cannot_play, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, videoUri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.player_cannot_play, Toast.LENGTH_LONG).show();
        }
    }
}

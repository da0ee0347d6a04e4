// Stand-in for the 360° video player library's launch bundle (com.martin.ads.vrlib). Its VR renderer is not
// rebuilt here: the bundle keeps what the caller sets and hands the video on to the device's own player.
package com.martin.ads.vrlib.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Pano360ConfigBundle {
    private String filePath;
    private int mimeType;
    private boolean planeModeEnabled;
    private boolean removeHotspot;
    private String videoHotspotPath;

    public static Pano360ConfigBundle newInstance() {
        return new Pano360ConfigBundle();
    }

    public Pano360ConfigBundle setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public Pano360ConfigBundle setMimeType(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public Pano360ConfigBundle setPlaneModeEnabled(boolean planeModeEnabled) {
        this.planeModeEnabled = planeModeEnabled;
        return this;
    }

    public Pano360ConfigBundle setRemoveHotspot(boolean removeHotspot) {
        this.removeHotspot = removeHotspot;
        return this;
    }

    public Pano360ConfigBundle setVideoHotspotPath(String videoHotspotPath) {
        this.videoHotspotPath = videoHotspotPath;
        return this;
    }

    /** Opens the video in the device's player, titled with the given name. */
    public void startEmbeddedActivity(Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(filePath), "video/*")
                .putExtra(Intent.EXTRA_TITLE, title);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("Pano360ConfigBundle", "no player for " + filePath + " (mime flags " + mimeType + ", plane mode "
                    + planeModeEnabled + ", hotspots " + !removeHotspot + " " + videoHotspotPath + ")");
        }
    }
}

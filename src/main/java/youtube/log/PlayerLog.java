/*
 * Writes an error message and its throwable to the Android log under one fixed tag.
 */
package youtube.log;

import android.util.Log;

/**
 * Simple logger for Player
 */
public final class PlayerLog {
  public static void logError(String msg, Throwable t) {
    Log.e("YouTubeAndroidPlayerAPI", msg, t);
  }
}

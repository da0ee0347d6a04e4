/*
 * Declares a lookup that returns video information as JSON for a CategoryItem.
 */
package youtube.api;

import com.obnetra.CategoryItem;

import org.json.JSONObject;

public interface VideoInfoParser {

  JSONObject getVideoInfo(CategoryItem videoId, boolean head);
}

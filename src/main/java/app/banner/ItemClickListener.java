/*
 * SectionAdapter reports section-header clicks here, CardPagerAdapter reports pager-card clicks,
 * and ContentAdapter reports content-tile clicks. Each passes the item's adapter position and its
 * fields.
 */
package app.banner;

public interface ItemClickListener {
    void onSectionClick(int position, int click, int sectionID, String sectionName, String subtitle, int rowCount);
    void onPagerItemClick(int position, int click, int sectionID, String sectionName, String subtitle, String contentURL, String StrshareURL, int contentID, String IconImage, String description, String duration, String date, String keywords, String owner, String language, String color);
    void onContentClick(int position, int click, int sectionID, String sectionName, String subtitle, String contentURL, String StrshareURL, int contentID, String IconImageOrLink, String description, String duration, String date, String keywords, String owner, String language, String color);
}

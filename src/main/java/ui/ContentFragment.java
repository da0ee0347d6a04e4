/*
 * Shows one home tab's section: header text, colours and banner from the tab's ContentItem, then a
 * list of rows fetched in the background. loadSection makes two back-end calls in turn, banners
 * first and then content grouped by subcategory, and swaps the result into the shared rows list
 * that RowAdapter draws from. The loaded flag, set only when the content call succeeds, keeps a
 * view rebuilt later from fetching again. Taps go through open, which hands the row's fields and
 * the tab's displayFor to BaseActivity.
 */
package ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppSession;
import app.data.SoapWebService;

import com.bumptech.glide.Glide;
import com.obnetra.BaseActivity;
import com.obnetra.hariomindia.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import model.ContentItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One home tab (Main2Activity). It shows the tab's section: the header text, banner and colours of
 * its ContentItem, then the section's content from the back end, loaded as MixContent loads a
 * category (the banners of the item's categoryId, then its items by subcategory). A tap on a banner
 * or an item goes to BaseActivity.handleLandingClick, a tap on a subcategory's "More" to
 * BaseActivity.openMoreScreen; the tab's displayFor is the source both count ads for.
 */
public class ContentFragment extends Fragment {

    /**
     * Key under which the tab's item is stored in the arguments bundle, so it survives the
     * fragment being rebuilt.
     */
    private static final String ARG_ITEM = "contentItem";

    /**
     * Set by the constructor, or read back from the arguments in onCreate; stays null if neither
     * supplied it.
     */
    private ContentItem item;
    /**
     * Shared by the background task, which replaces its contents, and the adapter, which reads
     * them; it outlives a destroyed view, so a rebuilt view shows the same rows.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * True only after a load whose content request succeeded; a failed or partial load leaves it
     * false, so the next onCreateView fetches again.
     */
    private boolean loaded;
    private RowAdapter adapter;
    private ImageView loaderImage;

    public ContentFragment() {
    }

    public ContentFragment(ContentItem item) {
        this.item = item;
        // Runs after item is set, so the override below already stores the item in this bundle.
        setArguments(new Bundle());
    }

    /**
     * Main2Activity sets its own arguments ({displayFor}); the tab's item is kept in them as well,
     * so that a fragment the system rebuilds through the no-argument constructor gets it back.
     */
    @Override
    public void setArguments(Bundle args) {
        // With no item yet (the no-argument constructor), the bundle is passed on unchanged.
        if (args != null && item != null) {
            args.putSerializable(ARG_ITEM, item);
        }
        super.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only when no item came through the constructor, that is, when the system rebuilt the
        // fragment from its arguments.
        if (item == null && getArguments() != null) {
            item = (ContentItem) getArguments().getSerializable(ARG_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        TextView header = view.findViewById(R.id.txtSectionHeader);
        ImageView banner = view.findViewById(R.id.imgSectionBanner);
        RecyclerView contentList = view.findViewById(R.id.rvSectionContent);
        loaderImage = view.findViewById(R.id.imgSectionLoader);
        Glide.with(this).load(R.drawable.omloadernew).into(loaderImage);

        adapter = new RowAdapter();
        contentList.setLayoutManager(new LinearLayoutManager(getContext()));
        contentList.setAdapter(adapter);
        // Without an item there is nothing to load; the empty list stays and the loader is hidden.
        if (item == null) {
            loaderImage.setVisibility(View.GONE);
            return view;
        }

        header.setText(item.getHeaderText());
        // A null or malformed colour string makes parseColor throw; the header then keeps its
        // layout colour.
        try {
            header.setTextColor(Color.parseColor(item.getTitleColor()));
        } catch (Exception ignored) {
        }
        try {
            header.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
        } catch (Exception ignored) {
        }
        Glide.with(this).load(item.getBannerUrl()).placeholder(R.drawable.watermark).into(banner);

        // The view was rebuilt after a successful load; rows still hold the data, so no new
        // request is made.
        if (loaded) {
            loaderImage.setVisibility(View.GONE);
        } else {
            loadSection(item.getCategoryId());
        }
        return view;
    }

    /** Fetches the section of categoryId in the background: its banners, then its content. */
    private void loadSection(final String categoryId) {
        new AsyncTask<String, Void, List<Row>>() {

            private boolean failed;

            @Override
            protected void onPreExecute() {
                loaderImage.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<Row> doInBackground(String... strings) {
                List<Row> found = new ArrayList<>();
                try {
                    // Values go through JSONObject.quote so quotes or backslashes in them cannot
                    // break the request text. A failure here is ignored: the section loads without
                    // banners and does not count as failed.
                    String response = SoapWebService.callWebService("{\"appDevId\":\"" + "22" + "\",\"userId\":" + JSONObject.quote(String.valueOf(AppSession.registeredUserId)) + ",\"categoryId\":" + JSONObject.quote(String.valueOf(categoryId)) + ",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}", "wsAppGodBanner_DevotionalNew", "json");
                    JSONArray banners = new JSONObject(response).getJSONArray("Result");
                    for (int i = 0; i < banners.length(); i++) {
                        found.add(Row.banner(banners.getJSONObject(i)));
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Only a failure of this call marks the load failed; any banner rows already
                    // found are still shown.
                    String response = SoapWebService.callWebService("{\"notificationId\":" + JSONObject.quote(String.valueOf(AppSession.notificationId)) + ",\"appDevId\":\"" + "22" + "\",\"userId\":" + JSONObject.quote(String.valueOf(AppSession.registeredUserId)) + ",\"categoryId\":" + JSONObject.quote(String.valueOf(categoryId)) + ",\"language\":\"All\",\"dataType\":\"Default\",\"count\":\"All\"}", "wsGetSubCategoryDataWithContent", "json");
                    JSONArray result = new JSONObject(response).getJSONArray("Result");
                    // one section per subcategory, in first-seen order, each followed by its items
                    LinkedHashMap<String, List<Row>> sections = new LinkedHashMap<>();
                    // Example: items with subCategoryId A, B, A give rows heading A, A1, A2,
                    // heading B, B1. The heading is built from the first item seen in its
                    // subcategory.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject obj = result.getJSONObject(i);
                        String subCategoryId = obj.optString("subCategoryId");
                        List<Row> section = sections.get(subCategoryId);
                        if (section == null) {
                            section = new ArrayList<>();
                            section.add(Row.section(obj));
                            sections.put(subCategoryId, section);
                        }
                        section.add(Row.content(obj));
                    }
                    for (List<Row> section : sections.values()) {
                        found.addAll(section);
                    }
                } catch (Exception ignored) {
                    // Rows grouped before the error are not added, since they are copied into
                    // found only after the loop ends.
                    failed = true;
                }
                return found;
            }

            @Override
            protected void onPostExecute(List<Row> result) {
                // Runs on the main thread, so rows and the adapter are changed only there, never
                // while the list is drawing.
                loaded = !failed;
                rows.clear();
                rows.addAll(result);
                adapter.notifyDataSetChanged();
                loaderImage.setVisibility(View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void open(Row row) {
        // Also returns when the fragment is detached and getActivity is null.
        if (!(getActivity() instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        // The tab's displayFor is passed as the source of the tap.
        String from = item.getDisplayFor();
        if (row.isSection) {
            // A heading row opens the subcategory's full list; its contentPath is the subcategory
            // picture.
            activity.openMoreScreen(activity, row.categoryId, row.subCategoryId, row.categoryName, row.displayType, row.contentPath, from);
        } else {
            activity.handleLandingClick(activity, row.categoryId, row.subCategoryId, row.categoryName, row.displayType, row.contentName,
                    row.contentImage, row.contentId, row.contentPath, row.prasadDetails, row.prasadPrice, row.prasadTotalQuantity,
                    row.bannerData, row.gdName, row.action, row.bannerName, from, row.isBanner);
        }
    }

    /**
     * One line of the section: a banner, a subcategory heading (with "More") or an item. The fields
     * are the arguments of handleLandingClick / openMoreScreen: contentImage is the media path
     * (what the players play, a redirect opens), contentPath the picture, prasadDetails the
     * description, prasadPrice and prasadTotalQuantity the artist and lyrist fields (the price
     * fields of offers), bannerData a page link (the row's ringtonePath, which KumbhMore opens in
     * KumbhView as well), gdName the god (category) name.
     */
    static class Row {
        /**
         * isBanner and isSection are never both set; a row with neither is a content item.
         */
        boolean isBanner, isSection, hasMore;
        String categoryId, subCategoryId, categoryName, displayType, contentName, contentImage, contentId, contentPath,
                prasadDetails, prasadPrice, prasadTotalQuantity, bannerData, gdName, action, bannerName;

        /**
         * Built from one entry of the banner response; action and displayType both take its
         * bannerType.
         */
        static Row banner(JSONObject obj) {
            Row row = new Row();
            row.isBanner = true;
            row.categoryId = obj.optString("categoryId");
            row.subCategoryId = obj.optString("subCategoryId");
            row.categoryName = obj.optString("categoryName");
            row.displayType = obj.optString("bannerType");
            row.bannerName = obj.optString("bannerName");
            // Example: songName "" and bannerName "Festive" give "Festive"; if every field is
            // empty the title is "".
            row.contentName = firstOf(obj, "songName", "bannerName", "subCategoryName", "categoryName", "bannerType");
            row.contentImage = obj.optString("songPath");
            row.contentId = obj.optString("songId");
            row.contentPath = obj.optString("bannerImage");
            row.prasadDetails = obj.optString("description");
            row.prasadPrice = obj.optString("artistName");
            row.prasadTotalQuantity = obj.optString("lyristName");
            row.bannerData = obj.optString("ringtonePath");
            row.gdName = row.categoryName;
            row.action = row.displayType;
            return row;
        }

        /** The first of the fields that has a value ("" when none has). */
        static String firstOf(JSONObject obj, String... names) {
            for (String name : names) {
                // optString gives "" for a missing key, so a missing field is skipped the same as
                // an empty one.
                if (!obj.optString(name).isEmpty()) {
                    return obj.optString(name);
                }
            }
            return "";
        }

        static Row section(JSONObject obj) {
            Row row = new Row();
            row.isSection = true;
            row.categoryId = obj.optString("categoryId");
            row.subCategoryId = obj.optString("subCategoryId");
            // For a heading, categoryName carries the subcategory's name, which is the title the
            // row shows.
            row.categoryName = obj.optString("subCategoryName");
            row.displayType = obj.optString("subCategoryType");
            row.contentName = row.categoryName;
            row.contentPath = obj.optString("picturePath");
            // as in MixContent, a "Recommended" subcategory has no "see all"
            row.hasMore = !row.displayType.equals("Recommended");
            return row;
        }

        /**
         * Built from one entry of the content response; unlike a banner, its action is the
         * subcategory type and its bannerName is "".
         */
        static Row content(JSONObject obj) {
            Row row = new Row();
            row.categoryId = obj.optString("categoryId");
            row.subCategoryId = obj.optString("subCategoryId");
            row.categoryName = obj.optString("categoryName");
            row.displayType = obj.optString("displayType");
            row.contentName = obj.optString("songName");
            row.contentImage = obj.optString("songPath");
            row.contentId = obj.optString("songId");
            row.contentPath = obj.optString("picturePath");
            row.prasadDetails = obj.optString("description");
            row.prasadPrice = obj.optString("artistName");
            row.prasadTotalQuantity = obj.optString("lyristName");
            row.bannerData = obj.optString("ringtonePath");
            row.gdName = row.categoryName;
            row.action = obj.optString("subCategoryType");
            row.bannerName = "";
            return row;
        }
    }

    class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            // row is captured by the click lambdas below, so each tap opens the row bound at that
            // moment.
            final Row row = rows.get(position);
            holder.title.setText(row.contentName);
            if (row.isSection) {
                // Holders are recycled between heading and item rows, so every visibility and
                // listener is set again on each bind.
                holder.picture.setVisibility(View.GONE);
                holder.more.setVisibility(row.hasMore ? View.VISIBLE : View.GONE);
                holder.more.setOnClickListener(v -> open(row));
                // A heading is opened only through its More text, and a listener left from an
                // earlier item row must not stay on the whole line.
                holder.itemView.setOnClickListener(null);
            } else {
                holder.picture.setVisibility(View.VISIBLE);
                Glide.with(ContentFragment.this).load(row.contentPath).placeholder(R.drawable.watermark).into(holder.picture);
                // Item rows never show More; the whole line is the tap target.
                holder.more.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> open(row));
            }
        }

        class RowHolder extends RecyclerView.ViewHolder {
            final ImageView picture;
            final TextView title;
            final TextView more;

            RowHolder(View view) {
                super(view);
                // Views are looked up once per holder and reused on each bind.
                picture = view.findViewById(R.id.imgRowPicture);
                title = view.findViewById(R.id.txtRowTitle);
                more = view.findViewById(R.id.txtRowMore);
            }
        }
    }
}

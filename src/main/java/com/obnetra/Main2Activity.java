/*
 * Runs the app's main screen: a row of tabs backed by a swipeable pager, a header of shortcut
 * icons, a banner ad and a sign-in/out control. onCreate wires every view and listener, then
 * fetchContentList asks the server for the tab list; when it arrives, setupTabs builds one tab per
 * item and installs ContentPagerAdapter, which copies each item's settings into AppSession's
 * static fields before creating its ContentFragment. Badge dots share state through the
 * "notifyCounter" preferences: shortcuts copy a current counter into its prev key, and
 * updateNotificationBadges, run from onResume, shows a dot while current exceeds prev.
 * selectTabByName relies on contentList, which exists only after setupTabs has run.
 */
package com.obnetra;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import api.ApiClient;
import api.ApiService;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.kochava.base.Tracker;
import com.obnetra.hariomindia.R;

import app.data.AnalyticsLogger;
import app.data.AppSession;
import app.data.CartDatabase;
import app.data.ContentAnalytics;

import com.facebook.CallbackManager;

import com.facebook.appevents.AppEventsLogger;

import java.util.List;

import model.ContentItem;
import model.ContentRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import ui.ContentFragment;

/**
 * Receives drawer menu picks through onNavigationItemSelected, registered on the navigation view
 * in onCreate; helpers it calls but does not declare, such as showLoginDialog,
 * checkExistingSubscription, shareContent, shouldShowAds and launchWithAds, are inherited through
 * BaseActivity.
 */
public class Main2Activity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    //TabLayout
    TabLayout tabLayout;
    /**
     * The pager and tabLayout are kept in step by the listeners set in onCreate, and setupTabs
     * fills both.
     */
    ViewPager viewPager;
    Toolbar toolbar;

    /**
     * Item list from the last successful fetch; it stays null until setupTabs stores it, and
     * selectTabByName maps its positions to tabs.
     */
    List<ContentItem> contentList;

    ImageView radioIcon;

    SwipeRefreshLayout swipe_view;
    RelativeLayout rlayout1;
    /**
     * Facebook callback manager; onActivityResult forwards every result to it so Facebook login
     * results delivered to this activity reach it.
     */
    CallbackManager loginHelper;

    ImageView settingicon, topicon;

    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    /**
     * Image view holding the animated loader; it is never added to a layout here and is only
     * handed to shareContent by the share shortcut.
     */
    ImageView loaderImage;

    /**
     * Header of the navigation view; the shortcut icons and the notification and order badge views
     * are looked up through it.
     */
    View navHeader;
    AppEventsLogger configManager;

    /**
     * Local cart store created with this activity as its context; updateNotificationBadges reads
     * its item count to decide the cart dot.
     */
    CartDatabase CartCounter = new CartDatabase(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);


        // Starts the Facebook SDK first so the event logger and callback manager created on the
        // next lines attach to an initialised SDK.
        FacebookSdk.sdkInitialize(this);

        configManager = AppEventsLogger.newLogger(this);
        loginHelper = CallbackManager.Factory.create();
        loaderImage = new ImageView(this);
        Glide.with(this).load(R.drawable.omloadernew).into(loaderImage);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.spinner_dim), getResources().getDimensionPixelSize(R.dimen.spinner_dim));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 100, 0, 0);
        rlayout1 = (RelativeLayout) findViewById(R.id.rlayout1);
        drawerLayout = (DrawerLayout) findViewById(R.id.maindrawer);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        // The navigation view is hidden and the drawer locked closed so it cannot be swiped open;
        // navHeader is still kept because later code looks up views through it.
        navigationView.setVisibility(View.GONE);
        navHeader = navigationView.getHeaderView(0);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        ((ImageView) navHeader.findViewById(R.id.img_popular)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Each shortcut logs a MenuTabClick event whose item category names the target
                // before launching it.
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Favorite");
                AnalyticsLogger.logEvent(Main2Activity.this, bundle, "MenuTabClick");
                Intent go = new Intent(Main2Activity.this, favorite.class);
                go.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The favourites screen gets a fixed category id and display name as extras;
                // SINGLE_TOP reuses the instance if it is already on top instead of stacking a
                // copy.
                go.putExtra("categoryId", "11788");
                go.putExtra("categoryName", "My Favorite");
                startActivity(go);
            }
        });

        ((ImageView) navHeader.findViewById(R.id.img_myvideo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "MyAccount");
                AnalyticsLogger.logEvent(Main2Activity.this, bundle, "MenuTabClick");
                // Marks orders as seen: copying current_OrderCounter into prev_OrderCounter makes
                // their difference zero, so the next updateNotificationBadges hides the order dot.
                // For example, current 5 and prev 3 show the dot; after this tap both are 5 and it
                // clears on return.
                SharedPreferences sp = getSharedPreferences("notifyCounter", 0);

                int current_OrderCounter = sp.getInt("current_OrderCounter", 0);


                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("prev_OrderCounter", current_OrderCounter);
                editor.apply();
                Intent go = new Intent(Main2Activity.this, MyAccount.class);
                go.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(go);
            }
        });

        ((ImageView) navHeader.findViewById(R.id.img_shop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Notification");
                AnalyticsLogger.logEvent(Main2Activity.this, bundle, "MenuTabClick");
                // Same acknowledgement for notifications: prev_notifyCounter takes the current
                // value so the notification dot clears when updateNotificationBadges next runs.
                SharedPreferences sp = getSharedPreferences("notifyCounter", 0);


                int     current_notifyCounter = sp.getInt("current_notifyCounter", 0);


                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("prev_notifyCounter", current_notifyCounter);
                editor.apply();

                Intent go = new Intent(Main2Activity.this, MyNotification.class);
                go.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(go);
            }
        });

        ((ImageView) findViewById(R.id.imgCart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cart icon sits in the main layout rather than the header, so it is found
                // with the activity's own findViewById.
                Intent go = new Intent(Main2Activity.this, EcomProductCart.class);
                go.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(go);
            }
        });

        ((ImageView) navHeader.findViewById(R.id.img_MyAccount)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent go = new Intent(Main2Activity.this, SettingActivity.class);
                go.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(go);
            }
        });
        ((ImageView) navHeader.findViewById(R.id.img_refer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The refer shortcut only shows a placeholder toast.
                Toast.makeText(Main2Activity.this, "Coming Soon..", Toast.LENGTH_LONG).show();
            }
        });
        ((ImageView) navHeader.findViewById(R.id.img_mysubs)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SettingPage");
                // Logs to Firebase with a country prefix on the event name and to the Kochava
                // tracker, then requires a Firebase user: signed-out users get the login dialog,
                // signed-in users go straight to the subscription check.
                AnalyticsLogger.logEvent(Main2Activity.this, bundle, getCountryPrefix() + "SmartSubscriptionClick");

                Tracker.sendEvent(new Tracker.Event("SubscriptionClick").addCustom("Page", "SettingPage").setName("SubscriptionClick"));
                    if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                        showLoginDialog(true, null);
                    } else {
                        checkExistingSubscription(Main2Activity.this);
                    }

            }
        });
        ((ImageView) navHeader.findViewById(R.id.img_Share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares a fixed download link and promotional text on every channel ("all"),
                // passing the loader image along.
                shareContent("all", "https://download.example/MCMS2-P2/app.aspx", "Devotion Plus", "Download the Devotion Plus App now", "Enjoy your favorite Aartis, Bhajans, Kirtans etc. Book a Pooja, Prasad from your favorite temple. A one- stop shop for all your Devotional Needs. Download the Devotion Plus App ", "", loaderImage);
            }
        });
        settingicon = (ImageView) findViewById(R.id.settingicon);
        settingicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens settings as a plain new activity, without the SINGLE_TOP flag the header
                // shortcut uses.
                Intent i = new Intent(Main2Activity.this, SettingActivity.class);
                startActivity(i);
            }
        });
        topicon = (ImageView) findViewById(R.id.topicon);
        topicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts this screen in a fresh task: NEW_TASK with CLEAR_TASK removes every
                // activity in the task first, so onCreate runs again and the tab list is fetched
                // anew.
                Intent i = new Intent(Main2Activity.this, Main2Activity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Pager swipes move the tab indicator through this listener, and the tab listener below
        // moves the pager on taps, keeping the two in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        swipe_view = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh gesture only stops the spinner at once; it does not refetch the tab
                // list.
                swipe_view.setRefreshing(false);
            }
        });

        swipe_view.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.YELLOW,
                Color.GREEN
        );
        // The trigger distance is in pixels, so a 20-pixel pull starts a refresh.
        swipe_view.setDistanceToTriggerSync(20);
        swipe_view.setSize(SwipeRefreshLayout.DEFAULT);

        // The fetch is asynchronous, so tabs appear only once the response arrives; the ad request
        // below starts independently of it.
        fetchContentList(); //API Data
        loadAd();


        LinearLayout rlayout2 = findViewById(R.id.rlayout2);
        rlayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles sign-in: a signed-in user is signed out of Firebase and sent to
                // SplashActivity with the task cleared, so no screen from the old session stays on
                // the back stack; otherwise the login dialog opens.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    FirebaseAuth.getInstance().signOut();
                    Intent intent = new Intent(Main2Activity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    showLoginDialog(true, null);
                }
            }
        });

        // The first-launch flag is stored as a string and read with default "true", so a fresh
        // install shows the login dialog once; writing "false" stops later launches from showing
        // it.
        SharedPreferences preferences = getSharedPreferences("MyPrefsFile", 0);
        String IsFirstTime = preferences.getString("IsFirstTime", "true");
        if (IsFirstTime.equals("true")) {
            showLoginDialog(true, null);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("IsFirstTime", "false");
            editor.apply();
        }


    }
    /**
     * Posts a content request with a fixed app id and the session's subscription id. Retrofit's
     * enqueue runs the call in the background and delivers callbacks on the main thread, so
     * setupTabs may touch views directly.
     */
    private void fetchContentList() {
        ApiService apiService = ApiClient.getApiService();

        ContentRequest request = new ContentRequest();
        request.setAppId("22");
        request.setSubscriptionId(AppSession.subscriptionId);

        apiService.getContentList(request).enqueue(new Callback<List<ContentItem>>() {
            @Override
            public void onResponse(Call<List<ContentItem>> call, Response<List<ContentItem>> response) {
                // Unsuccessful HTTP responses arrive here with a null body and are ignored without
                // any message; only a parsed list reaches setupTabs.
                if (response != null && response.body() != null) {
                    setupTabs(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<ContentItem>> call, Throwable t) {

                // Any transport or parsing failure shows this same subscription toast and leaves
                // the screen without tabs.
                Toast.makeText(Main2Activity.this,
                        "No active subscription found", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds one tab per item, titled by getTitle, and picks the tab to open: the last item whose
     * getIsDefault is exactly "true", or index 0 if none is. For flags "false", "true", "true" the
     * selected index is 2.
     */
    void setupTabs(List<ContentItem> itemList) {
        contentList = itemList;
        int selectedIndex = 0;

        for(int i=0;i<itemList.size();i++){
            tabLayout.addTab(tabLayout.newTab().setText(itemList.get(i).getTitle()));
            if(itemList.get(i).getIsDefault().equals("true")){
                selectedIndex=i;
            }
        }

        // An offscreen limit equal to the item count keeps every page's fragment alive once
        // created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(itemList.size());
        viewPager.setSaveFromParentEnabled(false);
        // Clearing the adapter first detaches any previous adapter before the new one is set.
        viewPager.setAdapter(null);

        ContentPagerAdapter adapter = new ContentPagerAdapter(this, getSupportFragmentManager(), itemList.size(), itemList);
        viewPager.setAdapter(adapter);

        // Moves both the tab indicator and the pager to the default index; the third argument also
        // updates the tab's selected text state.
        tabLayout.setScrollPosition(selectedIndex, 0, true);
         viewPager.setCurrentItem(selectedIndex);
    }


    /**
     * Static, so it holds no hidden reference to the activity; pages come from contentItems and
     * their number from the pageCount passed in, which setupTabs sets to the list size.
     */
    private static class ContentPagerAdapter extends FragmentStatePagerAdapter {

        int pageCount;
        private Context context;
        List<ContentItem> contentItems;

        public ContentPagerAdapter(Context ctx, FragmentManager fm, int pageCount, List<ContentItem> contentItems) {
            super(fm);
            this.context = ctx;
            this.pageCount = pageCount;
            this.contentItems = contentItems;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            // displayFor picks which AppSession group is overwritten with this item's category,
            // banner, layout, colours, icon, header, description, sort order and page size;
            // matching is exact and case-sensitive, and any other value updates nothing. Because
            // these are shared static fields, when two items share a displayFor the one created
            // last wins.
            String displayFor = contentItems.get(position).getDisplayFor();
            Bundle extras = new Bundle();
            extras.putString("displayFor", displayFor);

            // Copy this tab's settings into the session values of its section
            if (displayFor.equals("livedarshan")) {

                AppSession.liveDarshanCategoryId = contentItems.get(position).getCategoryId();
                AppSession.liveDarshanBannerUrl = contentItems.get(position).getBannerUrl();
                AppSession.liveDarshanLayoutType = contentItems.get(position).getLayoutType();
                AppSession.liveDarshanTitleColor = contentItems.get(position).getTitleColor();
                AppSession.liveDarshanBackgroundColor = contentItems.get(position).getBackgroundColor();
                AppSession.liveDarshanIconUrl = contentItems.get(position).getIconUrl();
                AppSession.liveDarshanHeaderText = contentItems.get(position).getHeaderText();
                AppSession.liveDarshanDescription = contentItems.get(position).getDescription();
                AppSession.liveDarshanSortOrder = contentItems.get(position).getSortOrder();
                AppSession.liveDarshanPageSize = contentItems.get(position).getPageSize();
            } else if (displayFor.equals("mannat")) {

                AppSession.mannatCategoryId = contentItems.get(position).getCategoryId();
                AppSession.mannatBannerUrl = contentItems.get(position).getBannerUrl();
                AppSession.mannatLayoutType = contentItems.get(position).getLayoutType();
                AppSession.mannatTitleColor = contentItems.get(position).getTitleColor();
                AppSession.mannatBackgroundColor = contentItems.get(position).getBackgroundColor();
                AppSession.mannatIconUrl = contentItems.get(position).getIconUrl();
                AppSession.mannatHeaderText = contentItems.get(position).getHeaderText();
                AppSession.mannatDescription = contentItems.get(position).getDescription();
                AppSession.mannatSortOrder = contentItems.get(position).getSortOrder();
                AppSession.mannatPageSize = contentItems.get(position).getPageSize();
            } else if (displayFor.equals("calendar")) {

                AppSession.calendarCategoryId= contentItems.get(position).getCategoryId();
                AppSession.calendarBannerUrl = contentItems.get(position).getBannerUrl();
                AppSession.calendarLayoutType = contentItems.get(position).getLayoutType();
                AppSession.calendarTitleColor = contentItems.get(position).getTitleColor();
                AppSession.calendarBackgroundColor = contentItems.get(position).getBackgroundColor();
                AppSession.calendarIconUrl = contentItems.get(position).getIconUrl();
                AppSession.calendarHeaderText = contentItems.get(position).getHeaderText();
                AppSession.calendarDescription = contentItems.get(position).getDescription();
                AppSession.calendarSortOrder = contentItems.get(position).getSortOrder();
                AppSession.calendarPageSize = contentItems.get(position).getPageSize();
            } else if (displayFor.equals("ecom")) {

                AppSession.ecomCategoryId = contentItems.get(position).getCategoryId();
                AppSession.ecomBannerUrl = contentItems.get(position).getBannerUrl();
                AppSession.ecomLayoutType = contentItems.get(position).getLayoutType();
                AppSession.ecomTitleColor = contentItems.get(position).getTitleColor();
                AppSession.ecomBackgroundColor = contentItems.get(position).getBackgroundColor();
                AppSession.ecomIconUrl = contentItems.get(position).getIconUrl();
                AppSession.ecomHeaderText = contentItems.get(position).getHeaderText();
                AppSession.ecomDescription = contentItems.get(position).getDescription();
                AppSession.ecomSortOrder = contentItems.get(position).getSortOrder();
                AppSession.ecomPageSize = contentItems.get(position).getPageSize();
            } else if (displayFor.equals("content")) {
                AppSession.contentCategoryId = contentItems.get(position).getCategoryId();
                AppSession.contentBannerUrl = contentItems.get(position).getBannerUrl();
                AppSession.contentLayoutType = contentItems.get(position).getLayoutType();
                AppSession.contentTitleColor = contentItems.get(position).getTitleColor();
                AppSession.contentBackgroundColor = contentItems.get(position).getBackgroundColor();
                AppSession.contentIconUrl = contentItems.get(position).getIconUrl();
                AppSession.contentHeaderText = contentItems.get(position).getHeaderText();
                AppSession.contentDescription = contentItems.get(position).getDescription();
                AppSession.contentSortOrder = contentItems.get(position).getSortOrder();
                AppSession.contentPageSize = contentItems.get(position).getPageSize();
            }

            // Every page, whatever its displayFor, gets a ContentFragment for its item, with
            // displayFor also stored in the fragment's arguments.
            Fragment fragment = new ContentFragment(contentItems.get(position));
            fragment.setArguments(extras);

            return fragment;
        }
    }

    /**
     * Shows the banner only when shouldShowAds allows it; otherwise the ad view is hidden and no
     * request is made. When ads are allowed, the listener shows the view on a successful load and
     * hides it on failure.
     */
    void loadAd(){
        final AdView adView = (AdView)findViewById(R.id.adView);


        if(shouldShowAds())
        {

            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClosed() {

                }
            });

        }else {
            adView.setVisibility(View.GONE);
        }
    }



    /**
     * Every branch, and an unmatched id, ends by closing the drawer and returning true so the item
     * is treated as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.drawer_removeads) {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SettingPage");
            // Remove-ads is logged to Firebase with a country prefix and to Kochava, then goes
            // through the same subscription check as the header shortcut.
            AnalyticsLogger.logEvent(this, bundle, getCountryPrefix() + "RemoveAdsClick");

            Tracker.sendEvent(new Tracker.Event("RemoveAdsClick").addCustom("Page", "SettingPage").setName("RemoveAdsClick"));
            checkExistingSubscription(Main2Activity.this);
        } else if (id == R.id.drawer_newupdate) {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SettingPage");
            AnalyticsLogger.logEvent(this, bundle, "NewUpdate");

            Tracker.sendEvent(new Tracker.Event("NewUpdate").addCustom("Page", "SettingPage").setName("NewUpdate"));
            checkForUpdate();
        }
        else if (id == R.id.drawer_rate) {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "RateUs");
            AnalyticsLogger.logEvent(this, bundle, getCountryPrefix() + "RateUs");

            Tracker.sendEvent(new Tracker.Event("RateUs").addCustom("Page", "Setting").setName("RateUs"));
            // Opens the APP_LINK string resource with ACTION_VIEW, letting the system pick a
            // handler.
            Intent webIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.APP_LINK)));
            Main2Activity.this.startActivity(webIntent);
        }
        else if (id == R.id.drawer_whyads) {


            // Why-ads, privacy and terms all open CoomnWebView, which receives the page address as
            // "url" and a title as "name".
            Intent webIntent = new Intent(Main2Activity.this, CoomnWebView.class);
            webIntent.putExtra("url", "https://apps.example/Mobile%20Apps/Phase%20II/Devotional%20App/Why%20Ads.html");
            webIntent.putExtra("name", "Why Ads");
            startActivity(webIntent);
        }
        else if (id == R.id.drawer_privacy) {

            Intent webIntent = new Intent(Main2Activity.this, CoomnWebView.class);
            webIntent.putExtra("url", getResources().getString(R.string.privacypolicyurl));
            webIntent.putExtra("name", "Privacy Policy");
            startActivity(webIntent);
        }
        else if (id == R.id.drawer_terms) {
            Intent webIntent = new Intent(Main2Activity.this, CoomnWebView.class);
            webIntent.putExtra("url", getResources().getString(R.string.termsconditionurl));
            webIntent.putExtra("name", "Terms & Conditions");
            startActivity(webIntent);
        } else if (id == R.id.drawer_grievance) {
            Intent webIntent = new Intent(Main2Activity.this, Grivance.class);
            startActivity(webIntent);
        } else if (id == R.id.drawer_callus) {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "CallUs");
            AnalyticsLogger.logEvent(this, bundle, "CallUs");

            Tracker.sendEvent(new Tracker.Event("CallUs").addCustom("Page", "Setting").setName("CallUs"));
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed and the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:5555550100"));
            startActivity(intent);
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the first tab whose displayFor, lowercased, contains tabName; for example "dar"
     * selects a "livedarshan" tab. tabName itself is not lowercased, so it must be passed in lower
     * case, and contentList must already be set by setupTabs. No match leaves the current tab.
     */
    public void selectTabByName(String tabName) {
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).getDisplayFor().toLowerCase().contains(tabName)) {
                tabLayout.setScrollPosition(i, 0, true);
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Recomputes three badge dots from the "notifyCounter" preferences and the cart count; the
     * main settings dot shows if any of them does. Any exception inside is caught and ignored, so
     * badges keep their last state if a step fails.
     */
    public  void updateNotificationBadges(){

    try {
        ImageView txtNCount = (ImageView) navHeader.findViewById(R.id.txtNCount);
        TextView txtOCount = (TextView) navHeader.findViewById(R.id.txtOCount);
        TextView txtCCount = (TextView) navHeader.findViewById(R.id.txtCCount);


        ImageView txtMainSettingCount = (ImageView) findViewById(R.id.txtMainSettingCount);
        SharedPreferences sp = getSharedPreferences("notifyCounter", 0);


        int     current_notifyCounter = sp.getInt("current_notifyCounter", 0);
      int      current_OrderCounter = sp.getInt("current_OrderCounter", 0);

        int     prev_notifyCounter = sp.getInt("prev_notifyCounter", 0);
       int      prev_OrderCounter = sp.getInt("prev_OrderCounter", 0);


        // A zero prev_notifyCounter, as on first run, is seeded with the current count so existing
        // notifications are not flagged as new: current 4 with prev 0 becomes prev 4 and no dot.
        // Orders get no such seeding, so current 3 with prev 0 shows the order dot.
        if(prev_notifyCounter == 0)
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("prev_notifyCounter", current_notifyCounter);
            editor.apply();
            prev_notifyCounter = current_notifyCounter;
        }




        // A positive difference means items arrived since the last acknowledgement; current 6 with
        // prev 4 gives 2 and shows the dot.
        int Ncounter=  current_notifyCounter -prev_notifyCounter;

        int Ocounter=  current_OrderCounter -prev_OrderCounter;




        // The main settings dot starts hidden and is switched on by any of the three checks below.
        txtMainSettingCount.setVisibility(View.GONE);
        if (Ncounter > 0) {
            txtNCount.setVisibility(View.VISIBLE);
            txtMainSettingCount.setVisibility(View.VISIBLE);
        } else {
            txtNCount.setVisibility(View.INVISIBLE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("current_notifyCounter", current_notifyCounter);
            editor.apply();
        }

        if (Ocounter > 0) {
            txtOCount.setVisibility(View.VISIBLE);
            txtMainSettingCount.setVisibility(View.VISIBLE);
        } else {
            txtOCount.setVisibility(View.INVISIBLE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("current_OrderCounter", current_OrderCounter);
            editor.apply();
        }

// The cart dot follows only the stored cart count and has no seen/unseen pair.
if(CartCounter.getCartCount() > 0)
{
    txtCCount.setVisibility(View.VISIBLE);
    txtMainSettingCount.setVisibility(View.VISIBLE);

    }else
{
    txtCCount.setVisibility(View.INVISIBLE);

}


    } catch (Exception ex) {
    }

}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the Facebook callback manager can complete its login flow.
        loginHelper.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Back never leaves directly; it asks for confirmation in a dialog that cannot be dismissed by
     * pressing back or touching outside it.
     */
    @Override
    public void onBackPressed() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Quit Application");
        alertDialog.setMessage(R.string.msg_exit).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Yes stops the audio player service, ignoring errors so the exit
                            // continues, then hands off to launchWithAds with "exit" and
                            // "content".
                            Intent intent = new Intent(Main2Activity.this, AudioPlayerService.class);
                            stopService(intent);
                        } catch (Exception ex) {
                        }
                        launchWithAds(null, Main2Activity.this, "exit", "content");
                    }
                });

        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog exitDialog = alertDialog.create();
        exitDialog.show();
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so dots reflect counters changed by the shortcuts or
        // by other screens.
        updateNotificationBadges();
        // The sign-in label is changed to "Logout" only for a signed-in user.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            TextView iusernme = (TextView) findViewById(R.id.txtSingIn);
            iusernme.setText("Logout");
        }

        try {
            // The radio icon shows pause only while the audio service runs and
            // AppSession.isRadioPlaying is true; in every other case it shows play and the flag is
            // cleared. Errors in this block are ignored.
            boolean isRunning = ContentAnalytics.isServiceRunning(AudioPlayerService.class.getName(), this);
            if (isRunning) {

                if (AppSession.isRadioPlaying) {
                    radioIcon.setImageResource(R.drawable.radio_pause);
                } else {
                    radioIcon.setImageResource(R.drawable.radio_play);
                    AppSession.isRadioPlaying = false;
                }
            } else {
                radioIcon.setImageResource(R.drawable.radio_play);
                AppSession.isRadioPlaying = false;
            }

        } catch (Exception ex) {
        }
        super.onResume();
    }

}

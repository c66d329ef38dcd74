/*
 * Shows particle categories as fragment tabs in a ViewPager, taken either from offline storage or
 * from a server call. onCreate sets up a banner ad, binds views and calls loadData, which picks
 * cached data or fetchCategoriesFromServer using the last-load time and a notification arrival
 * time kept in preferences. A successful response is split by saveServerResponse into per-category
 * files, a key list, a category list and a search list, then loadData runs again to show them.
 * When opened with a CatName extra, the activity preselects that tab and messages the Unity player
 * on back press.
 */
package com.example.videostatus.BundlePartical.mbitbundle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.videostatus.BundlePartical.retrofit.APIClient;
import com.example.videostatus.activity.OnlineAdsActivity;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import core.video.app.ads.banner.AdBannerView;
import core.video.app.particle.fragment.CategoryFragment;
import core.video.app.particle.model.Category;
import core.video.app.particle.storage.OfflineStorage;
import core.video.app.util.DebugLog;
import core.video.app.util.PrefsHelper;
import core.video.app.util.theme.ActivityTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityPartical extends AppCompatActivity implements View.OnClickListener {

  /**
   * Shown instead of the tabs when the server returns no categories; while it is visible, loadData
   * leaves the retry layout hidden.
   */
  public RelativeLayout commingSoonLayout;
  public LinearLayout progressLayout;
  public LinearLayout retryLayout;
  public Button retryButton;
  public TabLayout tabLayout;
  public ViewPager viewPager;
  public Toolbar toolbar;
  public PrefsHelper preferences;
  /**
   * Category name from the CatName extra; empty means the screen was opened without one, which
   * controls tab preselection in setupViewPager and the Unity messages in onBackPressed.
   */
  public String selectedCategory = "";
  public FrameLayout adContainer;
  static {
    // Lets AppCompat load vector drawables referenced from resources; this is set once, when the
    // class loads.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate so it is in effect when the layout below is
    // inflated.
    ActivityTheme.applyTheme(this);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main_part);
    // Publishes this instance through a static field of MyApplication so other code can reach it.
    MyApplication.mainActivityPartical = this;
    if (getIntent().hasExtra("CatName")) {
      selectedCategory = getIntent().getStringExtra("CatName");
      getIntent().getBooleanExtra("isFromUnity",false);
    }

    try {
      // Falls back to the application's stored context as the Unity activity; if that context is
      // some other type, the cast throws and the catch below skips the rest of the ad setup.
      if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
        MyApplication.unityPlayerActivity = ((UnityPlayerActivity) MyApplication.appContext);
      }

      adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
      // With method "0" the activity builds its own banner, using a tag from preferences that
      // defaults to "0"; any other method reuses the application's shared banner view.
      if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
        String tag = PrefsHelper.getInstance(this).getString("tag_banner_particle_store_v4.4", "0");

        // The stored tag "off" turns the banner off entirely by collapsing its container.
        if (tag.equalsIgnoreCase("off")) {
          adContainer.setVisibility(View.GONE);
        } else {
          AdBannerView adBanner =
                  new AdBannerView(this,
                          getString(R.string.admob_adptive_bnr_id_for_all),
                          getString(R.string.fb_banner_ad_id), tag);

          View advertisementView = adBanner.getView();

          if (advertisementView != null) {
            // Clears the container first so it holds exactly one ad view.
            adContainer.removeAllViews();
            adContainer.addView(advertisementView);
          }
        }
      } else if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {

        if (MyApplication.getInstance().bannerAd != null) {
          View advertisementView = MyApplication.getInstance().bannerAd.getView();
          if (advertisementView != null) {
            adContainer.removeAllViews();
            adContainer.addView(advertisementView);
          }
        }
      }
    } catch (Exception e) {
      // Ad errors are only logged, so the view binding and data loading below still run.
      e.printStackTrace();
    }

    // Order matters: initScreen and setRetryListener read the fields that findViews assigns.
    findViews();
    initScreen();
    setRetryListener();
  }

  public final void setRetryListener() {
    // The activity itself handles the click; onClick reacts only to btnRetry.
    retryButton.setOnClickListener(this);
  }

  public final void findViews() {
    commingSoonLayout = findViewById(R.id.rlCommingSoon);
    retryLayout = findViewById(R.id.llRetry);
    retryButton = findViewById(R.id.btnRetry);
    tabLayout = findViewById(R.id.tabLayout);
    viewPager = findViewById(R.id.viewPager);
    toolbar = (Toolbar) findViewById(R.id.toolbar_main);
    progressLayout = findViewById(R.id.llProgressbar);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.main_activity_menu, menu);


    // Below API 21 the menu is left exactly as inflated, so the setting and search items stay
    // visible there.
    if (Build.VERSION.SDK_INT >= 21) {
      MenuItem item = menu.findItem(R.id.more);
      MenuItem itemSetting = menu.findItem(R.id.setting);
      itemSetting.setVisible(false);
      MenuItem itemSearch = menu.findItem(R.id.search);
      itemSearch.setVisible(false);
      // The more item's action view is used as an ImageView; its drawable is started when it is
      // animatable.
      ImageView btnDone = (ImageView) item.getActionView();
      btnDone.setImageResource(R.drawable.ad_more_vd);
      DebugLog.log("btnDone", btnDone + "");
      Drawable d = btnDone.getDrawable();
      if (d instanceof Animatable) {
        ((Animatable) d).start();
      }
      btnDone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The preference defaults to 0, so the more screen opens unless a non-zero value has
          // been stored.
          int currentValue = PrefsHelper.getInstance(MainActivityPartical.this).getInt("pref_key_more_game", 0);
          DebugLog.logAction("Moregame", "More Game : " + currentValue);
          if (currentValue == 0) {
            try {
              Intent moreapp = new Intent(MainActivityPartical.this, OnlineAdsActivity.class);
              startActivity(moreapp);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      });
    }


    return super.onCreateOptionsMenu(menu);
  }


  /**
   * setSupportActionBar must come before applyToolbarFont, which looks for the title TextView
   * among the toolbar's children; preferences must be assigned before loadData reads it.
   */
  public final void initScreen() {
    setSupportActionBar(toolbar);
    applyToolbarFont();
    preferences = PrefsHelper.getInstance(this);
    loadData(true);
  }

  /**
   * Decides where categories come from. Without an offline key, it fetches only when online and
   * isOnlineCall is true; otherwise it shows retry (unless coming-soon is up), shows a toast and
   * returns. With a key, cached data is used when a notification arrived within
   * MyApplication.notificationCooldownMinutes or the last load is younger than
   * MyApplication.apiCallInterval minutes; otherwise it fetches again.
   */
  public final void loadData(boolean isOnlineCall) {

    if (null == OfflineStorage.getOfflineKey(this)) {
      // Passing isOnlineCall as false is how the post-fetch call avoids a second request when no
      // offline key was saved.
      if (OfflineStorage.isOnline(this) && isOnlineCall) {
        progressLayout.setVisibility(View.VISIBLE);
        DebugLog.log("Test", "Internet Available");
      } else {
        DebugLog.log("Test", "Internet Not Available");
        if (commingSoonLayout.getVisibility() != View.VISIBLE) {
          retryLayout.setVisibility(View.VISIBLE);
          progressLayout.setVisibility(View.GONE);
        }
        Toast.makeText(this, "Internet Not Available", Toast.LENGTH_SHORT).show();
        return;
      }
    } else {
      DebugLog.log("Test", "Load Offline Data");
      String currentTime = System.currentTimeMillis() + "";
      DebugLog.log("curTimeStamp", currentTime + "");
      // Without a saved last-load time, a fixed default string is parsed instead.
      String privetTimeStamp = preferences.getString("pref_last_load_time_bundle", "1570007491990");
      Date date1 = new Date(Long.parseLong(currentTime));
      Date date2 = new Date(Long.parseLong(privetTimeStamp));

      long difference = date1.getTime() - date2.getTime();
      // Example: a last load at 1,000,000 ms and now at 4,000,000 ms give 3,000,000 ms, which
      // toMinutes truncates to 50.
      long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(difference);

      DebugLog.log("curTimeStamp", "Difference=>" + diffMinutes);
      // Use the offline data while a notification arrived only recently
        String comming_millis = PrefsHelper.getInstance(MainActivityPartical.this).
                        getString("pref_notification_arrival_time","");
        // An empty arrival time skips this check; otherwise the value is parsed as a millisecond
        // count.
        if(!comming_millis.equals("")) {
          Date arriveDate = new Date(Long.parseLong(comming_millis));
          long dNow = date1.getTime() - arriveDate.getTime();
          long comingMinutes = TimeUnit.MILLISECONDS.toMinutes(dNow);
          // Example: with a cooldown of 30 and a notification 12 minutes ago, the cached
          // categories are shown and no request is made.
          if (comingMinutes < MyApplication.notificationCooldownMinutes) {
            loadOfflineCategories();
            return;
          }
        }

      // The fetch callback saves the current time before calling loadData(false), so in that
      // second pass the difference is about zero and, with a positive interval, the saved data is
      // displayed.
      if (diffMinutes < MyApplication.apiCallInterval) {
        loadOfflineCategories();
        return;
      } else {
        progressLayout.setVisibility(View.VISIBLE);
      }
    }

    // Reached both when online with no cache and when the cache is stale.
    fetchCategoriesFromServer();
  }

  // Merges the saved bundle JSON files, keeping only entries whose bundle file exists
  public String buildOfflineJson() {

    // Stays null until the first listed file that exists is parsed; that file becomes the base
    // that every later file is merged into.
    JSONObject MainJson = null;
    String savedFileList = OfflineStorage.getSavedFileList(this);

    if (savedFileList != null) {
      // The saved list is separated by '?'; for example, "Love?Sad" yields the keys Love and Sad,
      // read in that order.
      String keys[] = savedFileList.split("\\?");
      for (String key : keys) {
        if (OfflineStorage.fileExists(this, key)) {
          if (MainJson == null) {
            String offlineJson = OfflineStorage.readFile(this, key);
            try {
              MainJson = new JSONObject(offlineJson);
              JSONArray BundleArray = MainJson.getJSONArray("ParticalDetails");
              // Each ParticalDetails entry has its ParticalInfo array rebuilt with only the items
              // whose BundlePath file is present on the device; for example, three items with one
              // missing path leave two.
              for (int i = 0; i < BundleArray.length(); i++) {
                JSONObject jObj = BundleArray.getJSONObject(i);
                JSONArray particalData = jObj.getJSONArray("ParticalInfo");
                JSONArray newParticalData = new JSONArray();
                for (int j = 0; j < particalData.length(); j++) {
                  JSONObject jpartical = particalData.getJSONObject(j);
                  String s_path = jpartical.getString("BundlePath");
                  File particalFile = new File(s_path);
                  if (particalFile.exists()) {
                    newParticalData.put(particalData.get(j));
                  }
                }
                jObj.put("ParticalInfo", newParticalData);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else {
            try {
              JSONArray BundleArray = MainJson.getJSONArray("ParticalDetails");
              DebugLog.log("BundleArray", BundleArray.toString());

              String offlineJson = OfflineStorage.readFile(this, key);
              JSONObject newJson = new JSONObject(offlineJson);
              JSONArray BundleArray2 = newJson.getJSONArray("ParticalDetails");
              for (int i = 0; i < BundleArray2.length(); i++) {
                JSONObject jObj = BundleArray2.getJSONObject(i);
                JSONArray particalData = jObj.getJSONArray("ParticalInfo");
                JSONArray newParticalData = new JSONArray();
                for (int j = 0; j < particalData.length(); j++) {
                  JSONObject jpartical = particalData.getJSONObject(j);
                  String s_path = jpartical.getString("BundlePath");
                  File particalFile = new File(s_path);
                  if (particalFile.exists()) {
                    newParticalData.put(particalData.get(j));
                  }
                }
                jObj.put("ParticalInfo", newParticalData);
              }
              // Every entry of this file's filtered ParticalDetails is appended to the base
              // array; an empty array adds nothing.
              for (int i = 0; i < BundleArray2.length(); i++) {
                BundleArray.put(BundleArray2.getJSONObject(i));
              }
              DebugLog.log("BundleArray", BundleArray.toString());
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    // Null means no listed file existed or the list itself was missing; onBackPressed then sends
    // nothing and keeps the pending flag.
    if (MainJson != null) {
      return MainJson.toString();
    } else {
      return null;
    }
  }

  /**
   * Reads the key again and rebuilds the categories field from storage before setupViewPager,
   * since the adapter reads that field on every call.
   */
  public final void loadOfflineCategories() {
    String key = OfflineStorage.getOfflineKey(this);
    if (key != null) {
      categories = OfflineStorage.loadCategories(this, key);
      setupViewPager();
    } else {
      // Also reached from the fetch failure path, where the retry layout stays visible alongside
      // this toast.
      Toast.makeText(this, "No Internet Available", Toast.LENGTH_SHORT).show();
    }
  }

  public final void fetchCategoriesFromServer() {
    // Builds the service on each call; the request is enqueued, so the callbacks below run later
    // and this method returns at once.
    APIClient.ApiInterface apiService = APIClient.getRetrofit().create(APIClient.ApiInterface.class);
    Call<JsonObject> call = apiService.doGetParticles("52");
    call.enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

        DebugLog.log("Test", "onResponse");
        if (response.isSuccessful()) {
          DebugLog.log("Test", "onResponse Successful");

          try {
            // The Gson body is turned back into text so it can be parsed with org.json, which the
            // saving code uses.
            String json_response = new Gson().toJson(response.body());
            JSONObject jsonObj = new JSONObject(json_response);

            String currentTimeStamp = System.currentTimeMillis() + "";
            // Stored before saving and reloading so that loadData(false) treats the data as fresh.
            preferences.putString("pref_last_load_time_bundle", currentTimeStamp);

            saveServerResponse(jsonObj);

            loadData(false);
            progressLayout.setVisibility(View.GONE);

          } catch (JSONException e) {
            // Only the parse of the body can land here, since saveServerResponse catches its own
            // errors; in that case the timestamp is not updated.
            DebugLog.log("RetrofitResponce", "" + e.getMessage());
            e.printStackTrace();
            progressLayout.setVisibility(View.GONE);
          }
        } else {
          DebugLog.log("Test", "onResponse Fali");
          progressLayout.setVisibility(View.GONE);
          // An HTTP error status leaves the cached data unused and offers retry.
          retryLayout.setVisibility(View.VISIBLE);

          Toast.makeText(MainActivityPartical.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        // Log error here since request failed
        DebugLog.log("Test", "onFailure");
        progressLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        Toast.makeText(MainActivityPartical.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
        DebugLog.log("RetrofitResponce", "Error :  " + t.getMessage());
        // Falls back to the cache; if one exists, setupViewPager hides the retry layout shown just
        // above.
        loadOfflineCategories();
      }
    });
  }

  /**
   * Asks the Unity activity to show a rewarded ad, resolving it from the application's context
   * when the static field is still empty; a context of the wrong type ends in the catch.
   */
  public void notifyUnityPlayerActivity() {
    try {
      if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
        MyApplication.unityPlayerActivity = ((UnityPlayerActivity) MyApplication.appContext);
      }

      if (MyApplication.unityPlayerActivity != null) {
        MyApplication.unityPlayerActivity.showRewardedAd(0);
      } else {
        Toast.makeText(this, "Oops something wrong, try after sometime", Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the server's three path strings in preferences, then walks the data array. Each
   * category's particle array is written to a file named after the category, and a summary with
   * id, name and two paths goes into the category list. Each particle is also copied into the
   * search list, tagged with main_cat_name. A JSONException at any point leaves the keys,
   * categories and search list unsaved.
   */
  public void saveServerResponse(JSONObject jsonObj) {
    try {
      DebugLog.log("RetrofitResponce", jsonObj.toString());
      String category_image_path = jsonObj.getString("category_image_path");
      String particle_path = jsonObj.getString("particle_path");
      String particle_image_path = jsonObj.getString("particle_image_path");
      preferences.putString("category_image_path", category_image_path);
      preferences.putString("particle_path", particle_path);
      preferences.putString("particle_image_path", particle_image_path);

      JSONArray resultsArray = jsonObj.getJSONArray("data");
      // An empty array shows the coming-soon layout, but the loop below then runs zero times, so
      // empty key, category and search lists are still saved.
      if (resultsArray == null || resultsArray.length() == 0) {
        viewPager.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        commingSoonLayout.setVisibility(View.VISIBLE);
      }

      JSONArray categoryArray = new JSONArray();
      JSONArray searchArray = new JSONArray();

      String offlineKey = "";
      for (int i = 0; i < resultsArray.length(); i++) {
        JSONObject JCategory = resultsArray.getJSONObject(i);
        String category_name = JCategory.getString("pcat_name");
        String category_id = JCategory.getString("pcat_id");
        // Builds the '?'-joined key list; for example, categories Love then Sad give "Love?Sad".
        if (offlineKey.equals("")) {
          offlineKey = category_name;
        } else {
          offlineKey = offlineKey + "?" + category_name;
        }
        JSONObject JMainCategory = new JSONObject();

        JMainCategory.put("pcat_id", category_id);
        JMainCategory.put("pcat_name", category_name);
        JMainCategory.put("category_image_path", category_image_path);
        JMainCategory.put("particle_path", particle_path);

        categoryArray.put(JMainCategory);

        JSONArray jArrayTheme = JCategory.getJSONArray("particle");
        // The per-category file is written before the loop adds main_cat_name, so only the search
        // list entries carry that field.
        OfflineStorage.saveFile(MainActivityPartical.this, jArrayTheme.toString(), category_name);
        DebugLog.log("TotalTheme", "" + jArrayTheme.toString());
        for (int j = 0; j < jArrayTheme.length(); j++) {
          JSONObject jobj = jArrayTheme.getJSONObject(j);
          jobj.put("main_cat_name", category_name);
          searchArray.put(jobj);
        }
      }

      OfflineStorage.saveKeys(this, offlineKey);
      OfflineStorage.saveCategories(this, categoryArray.toString());
      OfflineStorage.saveFile(this, searchArray.toString(), "searchlist");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Finds the first toolbar child TextView whose text equals the toolbar title, sets its size to
   * 18 and gives it the Open Sans font; if none matches, nothing changes.
   */
  public void applyToolbarFont() {
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View v = toolbar.getChildAt(i);
      if (v instanceof TextView) {
        final TextView txtView = (TextView) v;

        if (txtView.getText().equals(toolbar.getTitle())) {
          txtView.setTextSize(18);
          applyOpenSansFont(this, txtView);
          break;
        }
      }
    }
  }

  public void applyOpenSansFont(Context context, TextView text) {
    // The font is loaded from assets on every call.
    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "OpenSans_Regular.ttf");
    text.setTypeface(myTypeface);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // If request is cancelled, the result arrays are empty.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      // Only the first result is checked; a grant retries loading as a fresh online call.
      loadData(true);
    }
  }

  //--------------------ViewPager Section---------------------------//

  public void setupViewPager() {
    // Get the ViewPager and set it's PagerAdapter so that it can display items
    CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
    // Keeping as many offscreen pages as there are categories holds every tab's fragment alive
    // once created, instead of destroying it.
    viewPager.setOffscreenPageLimit(categories.size());
    viewPager.setAdapter(adapter);

    // setupWithViewPager creates the tabs from the adapter's titles, so custom views can only be
    // set after it.
    tabLayout.setupWithViewPager(viewPager);
    int print = 0;
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));

      // Picks the tab whose name matches CatName, ignoring case; with no match or no extra, the
      // first tab stays selected. Example: categories Love, Sad, Party and CatName "sad" give
      // index 1.
      if (!selectedCategory.equalsIgnoreCase("")) {
        if (selectedCategory.equalsIgnoreCase(categories.get(i).getName()))
          print = i;
      }
    }

    viewPager.setCurrentItem(print);
    tabLayout.setVisibility(View.VISIBLE);
    progressLayout.setVisibility(View.GONE);
    // Showing the tabs and hiding both progress and retry marks a successful load, whichever path
    // led here.
    retryLayout.setVisibility(View.GONE);
  }

  /**
   * Set by loadOfflineCategories; the pager adapter reads it directly, so it must be assigned
   * before setupViewPager runs.
   */
  public ArrayList<Category> categories;

  /**
   * Inner adapter that creates one CategoryFragment per entry of the activity's categories list,
   * each named after its category.
   */
  public class CategoryPagerAdapter extends FragmentPagerAdapter {
    public CategoryPagerAdapter(FragmentManager fragmentManager, Context context) {
      super(fragmentManager);
      float scale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
      return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return categories.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
      return CategoryFragment.newInstance(categories.get(position).getName());
    }

    /**
     * Inflates the tab layout without a parent and shows the category name; setupViewPager
     * attaches it as the tab's custom view.
     */
    public View createTabView(final int position) {
      View tabCustomeView = LayoutInflater.from(MainActivityPartical.this).inflate(R.layout.wallpaper_category_items, null);
      TextView textViewcategaryName = (TextView) tabCustomeView.findViewById(R.id.tvThemeName);
      textViewcategaryName.setText(categories.get(position).getName());
      return tabCustomeView;
    }
  }

  /**
   * Looks up the current page's fragment by a tag ending in the pager's current index and asks its
   * content to refresh.
   */
  public void refreshCurrentFragment() {
    CategoryFragment currentFragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131231746:" + this.viewPager.getCurrentItem());
    currentFragment.content.refresh();
  }

  @Override
  public void onBackPressed() {
    // Only when opened with CatName does it message Unity: any pending merged JSON is sent first,
    // then the back notification.
    if (!selectedCategory.equalsIgnoreCase("")) {

      if(MyApplication.isJsonPending){
        String newJsonString = buildOfflineJson();
        DebugLog.log("finalJsonString", newJsonString);
        if (newJsonString != null) {
          UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", newJsonString);
          // The pending flag is cleared only when JSON was actually sent, so a null result leaves
          // it set.
          MyApplication.isJsonPending = false;
        }
      }

      UnityPlayer.UnitySendMessage("CategoryManagement", "BackFromParticleStoreWithoutAnyChange", "");
    }

    finish();
  }

  @Override
  protected void onDestroy() {
    if (MyApplication.mainActivityPartical == this) {
      MyApplication.mainActivityPartical = null;
    }
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case (R.id.btnRetry):
        // The loading state is shown up front; if loadData finds no connection, it swaps back to
        // the retry layout.
        progressLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        loadData(true);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    if (item.getItemId() == R.id.search) {
      Intent intent = new Intent(this, SearchActivityPartical.class);
      startActivity(intent);
    } else if (item.getItemId() == android.R.id.home) {
      // The toolbar home button goes through the same back logic, including the Unity messages.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}

/*
 * Lists ringtone categories as tabs and sets a chosen audio file as the device ringtone.
 * Categories come from the cache or, on first load or when the cache is empty, from a Retrofit
 * call; after that call, loading runs again, and setupViewPager builds one SongListFragment2 page
 * per category. setRingtone needs write-settings permission on API 23+. Without it, setRingtone
 * opens the system settings screen, and onActivityResult resumes with the remembered ringtonPath
 * when code 111 returns. The copy and MediaStore work run on a background thread. PlayerState's
 * static indexes and player are shared with the list fragments; onCreate resets the indexes and
 * onPause stops the player.
 */
package com.example.videostatus.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import b.b.k.c_2;
import b.m.a.m;

import com.example.core.data.NetworkChecker;
import com.example.core.fragment.SongListFragment2;
import com.example.core.model.CategoryBean;
import com.example.core.player.PlayerState;
import com.example.core.util.AdsCache;
import com.example.core.util.AppConstants;
import com.example.core.util.AppConstants2;
import com.example.core.util.DebugLog;
import com.example.core.util.PrefsHelper;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.network.APIClient;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetRingtonActivity extends c_2 {

    public Toolbar toolbar;

    public RelativeLayout loadingLayout;
    public ArrayList<CategoryBean> categories;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Its only active callback stores the page index into the static
     * SongListFragment2.currentPage.
     */
    public PageChangeListener pageListener;
    /**
     * Remembers the last path given to setRingtone, so the ringtone can still be set after the
     * permission screen returns.
     */
    public String ringtonPath;
    public NetworkChecker tabLoader = new NetworkChecker();

    public FrameLayout frmAdView;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(d.f.a.c_2.a(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Publishes this activity through a static field in MyApplication.
        MyApplication.ringtonActivity = this;
        setContentView(R.layout.activity_set_rington);

        // -1 means no page or item is marked as playing; resetPlayingItem returns early on either
        // value.
        PlayerState.itemIndex = -1;
        PlayerState.pageIndex = -1;
        // findViews must come first, because setupToolbar uses toolbar and, through category
        // loading, loadingLayout. Category loading starts inside setupToolbar, before frmAdView is
        // looked up.
        findViews();
        setupToolbar();
        setupToolbarNavigation();

        try {
            frmAdView = (FrameLayout) findViewById(R.id.ad_view_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Same lazy fill of the shared static field as elsewhere; a cast failure is printed
            // and ignored.
            if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    // Asks for the write-settings permission when it is missing
    public final boolean hasWriteSettingsPermission(String _path) {
        // Below API 23 this returns false without asking, which is why setRingtone consults it
        // only on 23 and above.
        boolean ret = false;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ret = Settings.System.canWrite(this);
            if (!ret) {
                requestWriteSettings(_path);
            }
        }
        return ret;

    }

    /**
     * Creates the newLocation directory with its parents, then copies the bytes of _path into the
     * file named by oldLocation. setAsRingtoneInBackground passes the ringtone.mp3 path as
     * oldLocation and its Ringtone folder as newLocation. Errors are logged and false is returned,
     * so the caller can stop when nothing was copied.
     */
    public final boolean copyFile(String _path, String oldLocation, String newLocation) {

        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(newLocation);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(_path);
            out = new FileOutputStream(oldLocation);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file, and writing only the count read keeps the last,
            // partial 1 KB chunk from being padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();


            // write the output file
            out.flush();
            out.close();
            return true;

        } catch (FileNotFoundException fnfe1) {
            DebugLog.logInfo("tag", fnfe1.getMessage());
        } catch (Exception e) {
            DebugLog.logInfo("tag", e.getMessage());
        } finally {
            try { if (in != null) in.close(); } catch (Exception ignored) { }
            try { if (out != null) out.close(); } catch (Exception ignored) { }
        }
        return false;
    }

    /**
     * Passing true lets loading fall back to a server fetch when the cache holds nothing.
     */
    public final void setupToolbar() {
        U(toolbar);
        applyToolbarFont();
        O().v(true);
        O().r(true);
        loadCategories(this, true);
    }

    public final void setupToolbarNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The flag decides what happens on an empty cache: true fetches from the server, false just
     * hides the loading layout. The response handler passes false, so an empty cache after a fetch
     * does not start another request.
     */
    public static void loadCategories(SetRingtonActivity activity, boolean _showProgressDialog) {
        activity.loadOfflineOrFetch(_showProgressDialog);
    }

    public final void loadOfflineOrFetch(boolean _showProgressDialog) {

        // The first-load preference is checked before the flag, so the flag matters only once that
        // preference is false.
        if (PrefsHelper.getInstance(SetRingtonActivity.this).getBoolean("pref_key_first_load", true)) {
            fetchCategoriesFromServer();
        } else {
            String offlineCat = AdsCache.getCachedCategory();
            DebugLog.logInfo("offlineCat", "offlineCat : " + offlineCat);
            if (offlineCat != null) {
                // If the cached string cannot be turned into beans, categories stays empty and the
                // loading layout stays visible.
                ArrayList<CategoryBean> tabJsonBeans = AdsCache.getCachedCategories(offlineCat);
                // A new list on each call means the adapter built in setupViewPager reads the
                // latest set.
                categories = new ArrayList<CategoryBean>();
                categories.clear();
                if (tabJsonBeans != null) {
                    categories.addAll(tabJsonBeans);
                    setupViewPager();
                } else {
                    DebugLog.logInfo("tabJsonBeans", "tabJsonBeans == null");
                }
            } else {
                if (_showProgressDialog) {
                    fetchCategoriesFromServer();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Forwards its arguments to copyFile in the same order.
     */
    public static void copyRingtoneFile(SetRingtonActivity ringtoneActivity, String path, String str, String storedir) {
        ringtoneActivity.copyFile(path, str, storedir);
    }

    public final void fetchCategoriesFromServer() {
        // The request sends the API key, "0", the saved language list (default "11,12") and a
        // fixed timestamp string.
        final APIClient.ApiInterface apiService = APIClient.createV3Client().create(APIClient.ApiInterface.class);

        String lang_code = PrefsHelper.getInstance(SetRingtonActivity.this).getString("pref_key_language_list", "11,12");

        Call<JsonObject> call = apiService.doGetUserList(AppConstants2.apiKey, "0", lang_code, "2018-10-08 22:26:23");

        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An unsuccessful response, like a failure, hides the loading layout and shows a
                // message.
                if (response.isSuccessful()) {

                    JSONObject jsonObject = null;
                    try {
                        // Gson turns the body back into JSON text so that it can be parsed as an
                        // org.json JSONObject.
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        tabLoader.loadTabs(jsonObject, SetRingtonActivity.this);
                        DebugLog.logInfo("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs category loading again after the response has been handed to tabLoader.
                    loadCategories(SetRingtonActivity.this, false);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(SetRingtonActivity.this, "Unable to load categories", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLog.logInfo("RetrofitFailure", "" + t.getMessage());
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(SetRingtonActivity.this, "Unable to load categories", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Request code 111 is what onActivityResult matches to resume setting the ringtone.
     */
    public final void requestWriteSettings(String _path) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {

            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 111);
        }

    }

    @Override
    public void onBackPressed() {
        // finish is called before the superclass handler, so the activity ends even if that
        // handler would not.
        finish();
        super.onBackPressed();
    }

    public void applyToolbarFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    setFont(this, tv);
                    break;
                }
            }
        }
    }

    /**
     * A null path is ignored. On API 23+ without permission, the settings screen opens and this
     * returns; ringtonPath was already stored so onActivityResult can continue. Below 23, the file
     * goes straight to the background task.
     */
    public void setRingtone(String path) {
        if (path != null) {
            try {
                ringtonPath = path;
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (hasWriteSettingsPermission(path) && path != null) {
                            DebugLog.logInfo("rrpath", path);
                        } else {
                            return;
                        }
                    }
                    setAsRingtoneInBackground(path, this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DebugLog.logInfo("rrpath", ex.getMessage());
                    Toast.makeText(this, getString(R.string.unable_to_set_ringtone), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The work runs off the main thread, and only the success toast is posted back to it.
     */
    public void setAsRingtoneInBackground(String path, Context context) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    if (path == null) {
                        return;
                    }

                    // Every call writes to the same fixed file, storageDir/Ringtone/ringtone.mp3,
                    // overwriting the previous ringtone copy.
                    String mFileName = AppConstants.storageDir + File.separator
                            + "Ringtone" + File.separator + "ringtone.mp3";
                    File k = new File(mFileName);

                    String srtofile = AppConstants.storageDir + File.separator
                            + "Ringtone";

                    if (!copyFile(path, mFileName, srtofile)) {
                        SetRingtonActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.unable_to_set_ringtone), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    DebugLog.logDebug("Ringtone",
                            "path : " + path);

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, "" + k.getName());
                    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    // Any existing MediaStore row with the same DATA path is deleted before the
                    // insert. Otherwise the fixed file name would leave a new row on each call.
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                    context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
                    Uri newUri = context.getContentResolver().insert(uri, values);
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);

                    DebugLog.logDebug("Ringtone","New Uri : " + newUri);

                    // Toasts must be shown from the UI thread, so the message is posted there.
                    SetRingtonActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    // Failures are only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public void setFont(Context _context, TextView textView) {
        Typeface font = Typeface.createFromAsset(_context.getAssets(),
                "fonts/OpenSans_Regular.ttf");
        textView.setTypeface(font);
    }

    /**
     * The offscreen limit is set to the number of categories, so the pager keeps the pages around
     * the current one alive instead of recreating them. The adapter must be set before
     * setupWithViewPager, which builds the tabs from it.
     */
    public void setupViewPager() {
        DebugLog.logInfo("setLayout", "setLayout");
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        CategoryPagerAdapter adapter = new CategoryPagerAdapter(C(), this);
        pageListener = new PageChangeListener();
        viewPager.c(pageListener);
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        DebugLog.logInfo("beforeSetLayout", "" + tabLayout.getTabCount());

        // Replaces each tab's default view with an inflated layout showing the category name.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.v(i).l(adapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Acts only for code 111 on API 23+, and only if permission is now granted and a path was
     * remembered; otherwise the return is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (requestCode == 111) {
                if (Settings.System.canWrite(this) && ringtonPath!=null) {
                    setAsRingtoneInBackground(ringtonPath,this);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared player whenever the screen leaves the foreground.
        stopPlayer(PlayerState.mediaPlayer);
    }

    /**
     * Calls stop and then release; any exception, such as one from a player already released, is
     * logged and ignored.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {

        DebugLog.logInfo("stopPlaying", "" + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                DebugLog.logDebug("ERR","stopPlaying() = " + e.getMessage());
            }
        }
    }

    public class PageChangeListener implements ViewPager.j_2 {

        @Override
        public void a(int arg0, float arg1, int arg2) {
        }

        @Override
        public void e(int arg0) {
            SongListFragment2.currentPage = arg0;
        }

        @Override
        public void d(int arg0) {
        }
    }

    // Restores the play icon and thumbnail of the item that was playing
    public void resetPlayingItem() {
        // Looks up the page fragment by a tag built from the pager id and PlayerState.pageIndex;
        // if no fragment is found, there is nothing to reset.
        if (PlayerState.pageIndex != -1) {
            try {
                View v;
                Fragment fragment = C().d(
                        "android:switcher:" + R.id.viewpager + ":" + PlayerState.pageIndex);
                if (fragment == null) {

                    return;
                }
                SongListFragment2 songFragment = (SongListFragment2) fragment;
                if (songFragment.recyclerView.getLayoutManager()==null){
                    return;
                }

                if (PlayerState.itemIndex==-1){
                    return;
                }
                // The child index is PlayerState.itemIndex minus the value from a2() on the layout
                // manager. For example, itemIndex 7 with a2() returning 5 selects child 2, and an
                // index past the attached children gives null.
                v = songFragment.recyclerView.getChildAt(PlayerState.itemIndex - ((LinearLayoutManager) songFragment.recyclerView.getLayoutManager()).a2());
                DebugLog.logDebug("UUU","B IF index = "+PlayerState.itemIndex);
                if (v == null) {
                    DebugLog.logDebug("UUU","IN IF v == null");
                    return;
                } else {
                    try {
                        DebugLog.logDebug("UUU","IN IF v != null");
                        ((ImageView) v.findViewById(R.id.image_content)).setSelected(false);
                        ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                        ((ImageView) v.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_song_thumb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the activity's categories field directly, so that list must be filled before the
     * adapter is attached.
     */
    public class CategoryPagerAdapter extends m {

        public CategoryPagerAdapter(b.m.a.i_2 fragmentManager, Context context) {
            super(fragmentManager);
        }

        @Override
        public Fragment s(int i) {
            // Creates a new fragment with the category name and position; when the list is null or
            // empty, it returns null.
            if (categories != null && categories.size() > 0) {
                return new SongListFragment2(categories.get(i).getName(), i);
            } else {
                return null;
            }
        }

        @Override
        public CharSequence f(int position) {
            return categories.get(position).getName();


        }

        @Override
        public int d() {
            DebugLog.logInfo("CategorySize", "" + categories.size());
            return categories.size();
        }

        /**
         * Inflates with no parent, so the tab layout supplies the layout parameters when it
         * attaches the view.
         */
        public View createTabView(final int position) {
            View tabView = LayoutInflater.from(SetRingtonActivity.this).inflate(R.layout.items, null);
            TextView tv = (TextView) tabView.findViewById(R.id.textView1);
            tv.setText(categories.get(position).getName());
            return tabView;
        }
    }

}

/*
 * Builds the app's home screen from cached JSON and local files. onCreateView inflates the layout,
 * wires clicks and the three rating buttons, hides "new" tags already dismissed in SlideshowPrefs
 * and fills the WhatsApp status row from storage. On first visibility, loadHomeData chooses
 * between fetchHomeDataRemote and HomeDataLoadTask; the remote path caches the response in
 * HomeDataSaveTask and then reenters loadHomeData with remote fetching turned off.
 * HomeDataLoadTask fills the shared list fields on a worker thread, and its onPostExecute builds
 * the row adapters from them on the main thread. The download callbacks and refreshItemViews then
 * update visible row holders in place.
 */
package app.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.tabs.LazyLoadFragment;
import app.home.adapter.CategoryAdapter;
import app.home.adapter.HdWallpaperAdapter;
import app.home.adapter.HeaderSliderAdapter;
import app.home.adapter.HomeGridAdapter;
import app.home.adapter.HomeGridAdapter2;
import app.home.adapter.HomeRingtoneAdapter;
import app.home.adapter.GameZoneAdapter;
import app.home.adapter.ParticleAdapter;
import app.home.adapter.ParticleAdapter2;
import app.home.adapter.QuoteAdapter;
import app.home.adapter.SlideshowAdapter;
import app.home.adapter.VideoAdapter;
import app.dialogs.LanguageDialog;
import app.dialogs.ToolsDialog;
import app.feedback.FeedbackDialog;
import app.ads.PrefManager;
import app.dallatia.IconAdView;
import app.content.json.ThemeJsonParser;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.DimensionUtils;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.AnimationStoryItem;
import app.model.AudioItem;
import app.model.CategoryItem;
import app.model.DailyFeedItem;
import app.model.GameItem;
import app.model.ParticleItem;
import app.model.SliderItem;
import app.model.StoryItem;
import app.model.Wallpaper;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.activityinternational.OnlineAdsActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.lanmefen.international.seeallactivity.DailyFeedActvity;
import com.lanmefen.international.seeallactivity.GameZoneActivity;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.setting.SettingsActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.smarteist.autoimageslider.SliderView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, so every registered view id is handled in the single
 * switch in onClick.
 */
public class HomeFragment extends LazyLoadFragment implements View.OnClickListener{
    /**
     * Set in onAttach before any view work, and used for every inflate, pref and intent below.
     * Several paths cast it to Activity, AppCompatActivity or HomeActivity, so the host must be a
     * HomeActivity for all of them to work.
     */
    public Context context;
    public HeaderSliderAdapter sliderAdapter;
    /**
     * Filled by HomeDataLoadTask from the cached slider JSON; setupSlider may swap it for a new
     * list that begins with a header item.
     */
    public ArrayList<SliderItem> sliderItems;
    public ArrayList<Wallpaper> hdWallpaperItems;
    public LinearLayoutManager layoutManager;
    /**
     * Horizontal rows of the home page, found in onCreateView and given adapters only after
     * HomeDataLoadTask finishes, except the WhatsApp row, which setupWhatsappVideos fills straight
     * away.
     */
    public RecyclerView reelsRecycler, animatedStoryRecycler, photoStoryRecycler, photoCollageRecycler, coverPhotoRecycler,
            hdWallpaperRecycler, particleVideoRecycler, ringtoneRecycler, waVideoRecycler, gameZoneRecycler, dailyFeedRecycler;
    public View rootView;
    /**
     * The four download callbacks do nothing while statusAdapter or layoutManager is null, because
     * both are checked before any row is scanned.
     */
    public CategoryAdapter statusAdapter;
    public HomeGridAdapter animatedStoryAdapter, coverPhotoAdapter;
    public HomeGridAdapter2 photoCollageAdapter;
    public ParticleAdapter2 particleAdapter;
    public HomeRingtoneAdapter ringtoneAdapter;
    public ArrayList<CategoryItem> categoryList;
    public ArrayList<StoryItem> storyItems;
    public ArrayList<DailyFeedItem> dailyFeedItems;
    /**
     * Game items parsed from the "GameZop" section cache; GameZoneAdapter receives this list as it
     * stands when setupRecyclerViews runs.
     */
    public ArrayList<GameItem> gameZopItems;
    /**
     * Assigned only after checkLocalFiles has set localPath and availableOffline on every item, so
     * the ringtone adapter sees the offline state already set.
     */
    public ArrayList<AudioItem> ringtoneItems;
    public CardView whatsappSaverCard, instaSaverCard, mp3CutterCard, wallpaperCard, ringtoneCard, particleCard, moreAppsCard, fbSaverCard, gameCard;
    public ImageView gameIcon;
    public TextView dallaTiaText;
    public LinearLayout retryLayout, createInterLayout, particleInterLayout;
    public RecyclerView fastTransactionList;
    /**
     * Each tag stays visible until its pref key holds "1"; the matching see-all click in onClick
     * writes that value.
     */
    public TextView myStatusNewTag, animatedStoryNewTag, particleNewTag, fbNewTag, storyNewTag, dailyFeedNewTag, fastTransactionNewTag;
    /**
     * Opened in onCreateView; onClick writes tag prefs through it with putStringCommit.
     */
    public SlideshowPrefs prefs;
    public FeedbackDialog ratingDialog;
    public RadioButton badRadio, goodRadio, excellentRadio;
    /**
     * Public no-argument constructor, which the system needs to recreate the fragment.
     */
    public HomeFragment() {
        new ArrayList<>();
    }
    /**
     * Factory used in place of the constructor; it passes no arguments.
     */
    public static HomeFragment newInstance() { return new HomeFragment();}
    public RelativeLayout loadingLayout;
    public ScrollView scrollView;
    /**
     * These four lists are created eagerly so the refresh loops and adapters can walk them before
     * any data has loaded; an empty list just gives an empty row.
     */
    public ArrayList<ParticleItem> particleItems = new ArrayList<>();
    /**
     * HomeDataLoadTask appends a synthetic "Trending" entry with id and count "-1", followed by
     * the categories parsed from the particle tab JSON.
     */
    public ArrayList<CategoryItem> particleCategories = new ArrayList<>();
    public ArrayList<AnimationStoryItem> animatedStoryItems = new ArrayList<>();
    public ArrayList<AnimationStoryItem> photoCollageItems = new ArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        loadingLayout = rootView.findViewById(R.id.rl_loading_pager);
        scrollView = rootView.findViewById(R.id.scrollView2);
        reelsRecycler = rootView.findViewById(R.id.rvReelsStatus);
        animatedStoryRecycler = rootView.findViewById(R.id.rvAnimatedStoryGrid);
        photoStoryRecycler = rootView.findViewById(R.id.rvPhotoStroyMaker);
        photoCollageRecycler = rootView.findViewById(R.id.rvPhotoCollage);
        coverPhotoRecycler = rootView.findViewById(R.id.rvCoverPhotoGrid);
        hdWallpaperRecycler = rootView.findViewById(R.id.rvHdWallpaper);
        ringtoneRecycler = rootView.findViewById(R.id.rvRingtone);
        retryLayout = rootView.findViewById(R.id.llRetry);
        CardView sliderCard = rootView.findViewById(R.id.sliderCard);
        RecyclerView rvCategory = rootView.findViewById(R.id.rvCategory);
        particleVideoRecycler = rootView.findViewById(R.id.rvParticleVideo);
        gameZoneRecycler = rootView.findViewById(R.id.rvGameZone);
        waVideoRecycler = rootView.findViewById(R.id.rvWaVideo);
        ImageButton languageButton = rootView.findViewById(R.id.changeLanguage);
        dailyFeedRecycler = rootView.findViewById(R.id.rvDailyFeed);
        myStatusNewTag = rootView.findViewById(R.id.tvMyStatusNewTag);
        animatedStoryNewTag = rootView.findViewById(R.id.tvAnimatedStoryNewTag);
        particleNewTag = rootView.findViewById(R.id.tvParticleNewTag);
        fbNewTag = rootView.findViewById(R.id.tvFbNewTag);
        storyNewTag = rootView.findViewById(R.id.tvStoryNewTag);
        dailyFeedNewTag = rootView.findViewById(R.id.tvDailyFeedNewTag);
        badRadio = rootView.findViewById(R.id.rbBad);
        goodRadio = rootView.findViewById(R.id.rbGood);
        excellentRadio = rootView.findViewById(R.id.rbExcellent);
        fastTransactionList = rootView.findViewById(R.id.rvFastTansection);
        fastTransactionNewTag = rootView.findViewById(R.id.tvFastTransectionNewTag);
        createInterLayout = rootView.findViewById(R.id.lltCreateVideoInter);
        particleInterLayout = rootView.findViewById(R.id.lltParticaleInter);
        RecyclerView rvParticaleCategory = rootView.findViewById(R.id.rvParticaleCategory);
        // All of these views route to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.tvAnimatedStorySeeAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvStoryeeAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvPhotoCollageAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvCoverPhotoAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvWallpaperAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvCreateSeeAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvExploreMbitSeeAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvWaVideoSeeAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvGameZopSeeAll).setOnClickListener(this);
        rootView.findViewById(R.id.llFacebook).setOnClickListener(this);
        rootView.findViewById(R.id.llInsta).setOnClickListener(this);
        rootView.findViewById(R.id.llWhatsapp).setOnClickListener(this);
        rootView.findViewById(R.id.btnRetry).setOnClickListener(this);
        rootView.findViewById(R.id.ivDrawer).setOnClickListener(this);
        rootView.findViewById(R.id.tvParticleSeeAll).setOnClickListener(this);
        rootView.findViewById(R.id.tvRingtoneSeeAll).setOnClickListener(this);
        rootView.findViewById(R.id.ivPro).setOnClickListener(this);
        rootView.findViewById(R.id.changeLanguage).setOnClickListener(this);
        rootView.findViewById(R.id.tvDailyFeedAll).setOnClickListener(this);
        // Checking a rating button logs an event, opens a feedback dialog and then unchecks the
        // button, so the same choice can be tapped again; the uncheck fires this listener once
        // more with isChecked false, and the guard ignores that call.
        badRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_bad", new Bundle());
                    // The integer picks the rating shown in the dialog: 1 for the bad button and 2
                    // for the good button; the excellent button skips the dialog.
                    ratingDialog = FeedbackDialog.newInstance(1);
                    ratingDialog.show(getChildFragmentManager(), "LanguageDialog");
                    badRadio.setChecked(false);
                }
            }
        });
        goodRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_good", new Bundle());
                    ratingDialog = FeedbackDialog.newInstance(2);
                    ratingDialog.show(getChildFragmentManager(), "LanguageDialog");
                    goodRadio.setChecked(false);
                }
            }
        });
        excellentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_excellent", new Bundle());
                    // The top rating goes straight to the store page instead of a feedback dialog.
                    openPlayStore(context);
                    excellentRadio.setChecked(false);
                }
            }
        });
        // Every tag pref defaults to "0", so on a fresh install all tags stay visible until their
        // key is set to "1".
        prefs = SlideshowPrefs.open(context);
        if (prefs.getString("pref_grid_new_tag", "0").equals("1"))
                animatedStoryNewTag.setVisibility(View.GONE);

        if (prefs.getString("pref_particle_new_tag", "0").equals("1"))
            particleNewTag.setVisibility(View.GONE);

        if (prefs.getString("pref_mystatus_new_tag", "0").equals("1"))
           myStatusNewTag.setVisibility(View.GONE);

        if (prefs.getString("pref_fb_new_tag", "0").equals("1"))
            fbNewTag.setVisibility(View.GONE);

        if (prefs.getString("pref_story_new_tag", "0").equals("1"))
            storyNewTag.setVisibility(View.GONE);

        if (prefs.getString("pref_fasttransection_new_tag", "0").equals("1"))
            fastTransactionNewTag.setVisibility(View.GONE);

        if (prefs.getString("pref_quotes_new_tag", "0").equals("1"))
            dailyFeedNewTag.setVisibility(View.GONE);

        // A value of "0" makes the particle layout visible; any other value, including the default
        // "1", hides the create-video layout, and neither branch touches the other view.
        if (prefs.getString("pref_create_video_and_particale_visibility", "1").equalsIgnoreCase("0"))
            particleInterLayout.setVisibility(View.VISIBLE);
        else
            createInterLayout.setVisibility(View.GONE);

        // Both calls need only views and local files, not the home JSON, so they run here rather
        // than after the data load.
        setupCardViews();
        setupWhatsappVideos();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Starts the first load with remote fetching allowed and hides the content until
     * HomeDataLoadTask's onPostExecute or the retry layout replaces the spinner.
     */
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        loadingLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        loadHomeData(true);
    }

    /**
     * Opens this app's own listing through a market: URI built from the package name. NEW_TASK is
     * set because the context may not be an activity, and CLEAR_TASK clears any existing task the
     * listing opens in. With no app to handle the URI, a toast is shown instead of a crash.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Guards setupSlider, which dereferences sliderItems; a null list only yields a toast and
     * leaves the slider view without an adapter.
     */
    public final void showSlider() {
        if (sliderItems != null) {
            setupSlider();
            return;
        }
        Toast.makeText(context, "No SliderData", Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds the slider list and starts auto-cycling. When header mediation is on and no
     * subscription is active, a header item goes first: for sliderItems [A, B] the result is [H,
     * A, B]. If headerSliderMessage is "0", the loaded items are dropped first and the list
     * becomes just [H]. Otherwise the items are copied unchanged into a fresh list.
     */
    public final void setupSlider() {
        SliderView imageSlider = rootView.findViewById(R.id.imageSlider);
        ArrayList<SliderItem> items = new ArrayList<>();
        // A header item goes first unless header mediation is off or a subscription is active
        if (!MyApplication.getInstance().headerSliderMediation.equalsIgnoreCase("off") &&
                !PrefManager.create(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            // "0" means the header should stand alone, so the loaded slider entries are cleared
            // before the header is added.
            if(MyApplication.getInstance().headerSliderMessage.equalsIgnoreCase("0"))
                sliderItems.clear();
            // With no entries, the header is appended to sliderItems itself, which is the list the
            // adapter gets; the local copy is not used after this.
            if(sliderItems.size() == 0) {
                SliderItem sliderItem = new SliderItem();
                sliderItem.setHeader(true);
                items.add(sliderItem);
                sliderItems.add(sliderItem);
            } else {
                // The header is inserted when i is 0, so it lands before the first real entry and
                // appears only once.
                for(int i=0; i < sliderItems.size(); i++){
                    if(i==0){
                        SliderItem sliderItem = new SliderItem();
                        sliderItem.setHeader(true);
                        items.add(sliderItem);
                    }
                    items.add(sliderItems.get(i));
                }
                // The old list is emptied before the field points at the new one, so any other
                // holder of the old reference now sees an empty list.
                sliderItems.clear();
                sliderItems = items;
            }
        }else{
            // Without a header the order is kept, but the field still moves to a new list object.
            if(sliderItems.size() != 0){
                for(int i=0; i < sliderItems.size(); i++){
                    items.add(sliderItems.get(i));
                }
                sliderItems.clear();
                sliderItems = items;
            }
        }
        sliderAdapter = new HeaderSliderAdapter(context, sliderItems);
        imageSlider.setSliderAdapter(sliderAdapter);
        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        imageSlider.setAutoCycleDirection(2);
        // Both indicator colors are transparent, so the slider's position dots are not visible.
        imageSlider.setIndicatorSelectedColor(Color.TRANSPARENT);
        imageSlider.setIndicatorUnselectedColor(Color.TRANSPARENT);
        try {
            // The cycle time comes from a pref in seconds, defaulting to "8". A non-numeric value
            // is caught, which leaves the slider's own interval in place while auto-cycling still
            // starts.
            int scrollTime = Integer.parseInt(SlideshowPrefs.open(context).getString("tag_beely_story_header_slider_move_time", "8"));
            AppLog.logDebug("SliderTime", "SLider Time : "+scrollTime);
            imageSlider.setScrollTimeInSec(scrollTime);
        } catch (NumberFormatException e) { e.printStackTrace();        }
        imageSlider.startAutoCycle();
    }
    /**
     * Builds every data-driven row once the load task has filled the fields; it is reached only
     * through refreshRecyclerViews from HomeDataLoadTask.onPostExecute. Card width is a third of
     * the screen: a 1080 px wide screen gives 360 px cards, so about three fit per row.
     */
    public final void setupRecyclerViews() {
        showSlider();
        setupGameZoneAdapter();
        int screenWidth = DimensionUtils.getScreenWidth(context);
        int desiredWidth = DimensionUtils.dpToPx(context, 12f);
        int targetWidth = screenWidth / 3;
        // Most adapters take the fragment itself, so they can read its list fields and call back
        // into it, for example refreshItemViews.
        ParticleAdapter fastTransactionAdapter = new ParticleAdapter(this, targetWidth);
        fastTransactionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        fastTransactionList.addItemDecoration(new SpaceItemDecoration());
        fastTransactionList.setAdapter(fastTransactionAdapter);

        // The integers 0, 1 and 2 given to the grid adapters match the gridType extras that
        // onClick sends to AnimationStoryActivity for the animated story, collage and cover photo
        // see-all links.
        animatedStoryAdapter = new HomeGridAdapter(this, 0, targetWidth);
        animatedStoryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        animatedStoryRecycler.addItemDecoration(new SpaceItemDecoration());
        animatedStoryRecycler.setAdapter(animatedStoryAdapter);

        SlideshowAdapter adapter = new SlideshowAdapter(this, targetWidth);
        photoStoryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        photoStoryRecycler.addItemDecoration(new SpaceItemDecoration());
        photoStoryRecycler.setAdapter(adapter);

        photoCollageAdapter = new HomeGridAdapter2(this, 1, targetWidth);
        photoCollageRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        photoCollageRecycler.addItemDecoration(new SpaceItemDecoration());
        photoCollageRecycler.setAdapter(photoCollageAdapter);

        coverPhotoAdapter = new HomeGridAdapter(this, 2, targetWidth);
        coverPhotoRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        coverPhotoRecycler.addItemDecoration(new SpaceItemDecoration());
        coverPhotoRecycler.setAdapter(coverPhotoAdapter);

        hdWallpaperRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off so the horizontal list does not take part in nested
        // scrolling with the outer ScrollView.
        hdWallpaperRecycler.setNestedScrollingEnabled(false);
        HdWallpaperAdapter hdWallpaperAdapter = new HdWallpaperAdapter(this);
        hdWallpaperRecycler.addItemDecoration(new SpaceItemDecoration());
        hdWallpaperRecycler.setAdapter(hdWallpaperAdapter);

        dailyFeedRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        dailyFeedRecycler.setNestedScrollingEnabled(false);
        QuoteAdapter dailyFeedAdapter = new QuoteAdapter(this);
        dailyFeedRecycler.addItemDecoration(new SpaceItemDecoration());
        dailyFeedRecycler.setAdapter(dailyFeedAdapter);

        // Receives ringtoneItems as it stands, which is still null if the home JSON was missing or
        // failed to parse.
        ringtoneAdapter = new HomeRingtoneAdapter(context, ringtoneItems, this);
        ringtoneRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ringtoneRecycler.addItemDecoration(new SpaceItemDecoration());
        ringtoneRecycler.setAdapter(ringtoneAdapter);
    }
    /**
     * Hides the whole WhatsApp video section when no status files are found. Otherwise it builds a
     * VideoAdapter, which needs the host cast to HomeActivity.
     */
    public final void setupWhatsappVideos() {
        ArrayList<WTSImageModel> localStatuses = loadWhatsappStatuses();
        if (localStatuses == null || localStatuses.size() <= 0) {
            rootView.findViewById(R.id.llWhatsappVideo).setVisibility(View.GONE);
            return;
        }
        VideoAdapter videoAdapter = new VideoAdapter((HomeActivity) context, localStatuses, true);
        waVideoRecycler.addItemDecoration(new SpaceItemDecoration());
        waVideoRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        waVideoRecycler.setAdapter(videoAdapter);
    }

    /**
     * Collects status media from the WhatsApp and WhatsApp Business status folders. The newer
     * Android/media location is used when its Media folder exists; otherwise the legacy root
     * folder is used. Files are marked video or image by extension, and anything else is skipped.
     * The ".mp4", ".jpg", ".jpeg" and ".png" checks are case-sensitive, while the other video
     * extensions are lowercased first: "clip.MKV" counts as video, but "photo.JPG" is skipped.
     */
    public ArrayList<WTSImageModel> loadWhatsappStatuses() {
        ArrayList<WTSImageModel> localStatuses = new ArrayList<>();
        File mFile = null;
        File mFile1 = null;
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Android/media/com.whatsapp/WhatsApp/Media");
        if (file.exists()) {
            mFile = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/").toString());
        } else {
            mFile = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/WhatsApp/Media/.Statuses/").toString());
        }
        // listFiles returns null when the folder is missing or cannot be read, so files may be
        // null here.
        File[] files = mFile.listFiles();

        // The Business folder is always checked at the legacy root path, whichever location was
        // chosen above.
        mFile1 = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/WhatsApp Business/Media/.Statuses/").toString());
        File[] files1 = mFile1.listFiles();
        if (files1 != null) {
            // arrCopy accepts a null first array, so Business statuses are still listed when the
            // personal folder is missing.
            files = arrCopy(files, files1);
        }
        if (files != null && files.length > 0) {
            if (files != null) {
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    File statusFile = files[i];
                    WTSImageModel mStatus = new WTSImageModel(statusFile.getAbsolutePath());
                    if (statusFile.getName().endsWith(".mp4") || statusFile.getName().toLowerCase().endsWith(".mkv") || statusFile.getName().toLowerCase().endsWith(".mov") || statusFile.getName().toLowerCase().endsWith(".gif") || statusFile.getName().toLowerCase().endsWith(".3gp") || statusFile.getName().toLowerCase().endsWith(".avi") || statusFile.getName().toLowerCase().endsWith(".flv")) {
                        mStatus.setVideo(true);
                        localStatuses.add(mStatus);
                    } else if (statusFile.getName().endsWith(".jpg") || statusFile.getName().endsWith(".jpeg") || statusFile.getName().endsWith(".png")) {
                        mStatus.setVideo(false);
                        localStatuses.add(mStatus);
                    }
                }
                AppLog.logError("getStatus", "" + localStatuses.size());
            }
           if(localStatuses.size() > 0) {
           }
        }
        // The result is never null; with no folders or no matching files it is an empty list,
        // which setupWhatsappVideos treats as "hide section".
        return localStatuses;
    }

    // Joins both arrays; the first one may be null
    public final File[] arrCopy(File[] firstGroup, File[] secondGroup) {
        if (firstGroup == null) {
            return secondGroup;
        }
        // The result holds the first group, then the second, in their original order: lengths 3
        // and 2 give a 5-element array. The second array must not be null once the first is
        // non-null.
        File[] joinedArray = new File[(firstGroup.length + secondGroup.length)];
        int index = 0;
        for (File ele1 : firstGroup) {
            joinedArray[index] = ele1;
            index++;
        }
        for (File ele2 : secondGroup) {
            joinedArray[index] = ele2;
            index++;
        }
        return joinedArray;
    }
    /**
     * Runs the cached-data load off the main thread; AsyncTask.execute must be called from the
     * main thread.
     */
    public final void loadLocalData() {
        new HomeDataLoadTask().execute();
    }
    /**
     * doInBackground runs on a worker thread and only fills the fragment's list fields;
     * onPostExecute runs on the main thread and turns those fields into adapters. Each section
     * follows the same pattern: read its cache, and if it is missing, reparse the stored home JSON
     * with ThemeJsonParser and read the cache again.
     */
    public class HomeDataLoadTask extends AsyncTask<Void, Void, Void>{
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // With no stored home response, every field keeps its previous value, and
            // onPostExecute still builds rows from whatever is there.
            String homeDataStr = OfflineAssetStore.readHomeApiJson("home_data");
            if (homeDataStr != null) {
                try {
                    JSONObject homeJson = new JSONObject(homeDataStr);
                    ThemeJsonParser jsonParser = new ThemeJsonParser();
                    // A second read follows the reparse because parseThemes27 is what fills the
                    // "Slider 2021" and "GameZop" caches from the home JSON.
                    String slidersJson = OfflineAssetStore.readSlideshowJson("Slider 2021");
                    if (slidersJson == null) {
                        new ThemeJsonParser().parseThemes27(homeJson);
                        slidersJson = OfflineAssetStore.readSlideshowJson("Slider 2021");
                    }
                    sliderItems = OfflineAssetStore.parseThemeItems(slidersJson, context);
                    String gameJson = OfflineAssetStore.readSlideshowJson("GameZop");
                    if (gameJson == null) {
                        new ThemeJsonParser().parseThemes27(homeJson);
                        gameJson = OfflineAssetStore.readSlideshowJson("GameZop");
                    }
                    gameZopItems = OfflineAssetStore.parseThemeSummaries(gameJson, context);
                    String paraticelJson = OfflineAssetStore.readParticleTabJson();
                    if (paraticelJson == null) {
                        new ThemeJsonParser().parseThemes33(homeJson);
                        paraticelJson = OfflineAssetStore.readParticleTabJson();
                    }
                    // A synthetic first category with id and count "-1" is placed ahead of the
                    // parsed particle categories.
                    CategoryItem trendingCategory = new CategoryItem();
                    trendingCategory.setName("Trending");
                    trendingCategory.setId("-1");
                    trendingCategory.setThemeCount("-1");
                    particleCategories.add(trendingCategory);
                    particleCategories.addAll(OfflineAssetStore.parseCategoriesWithIcons(paraticelJson));
                    AppLog.logError("particale_category", " > "+particleCategories.size());
                    // Unlike the other sections, the grid tab parse runs on every load, before the
                    // grid tab cache is read.
                    new ThemeJsonParser().parseThemes35(homeJson);
                    String gridJson = OfflineAssetStore.readGridTabJson();
                    String gridResponce = "";
                    String gridResponce1 = "";
                    // One grid tab is picked at random for the collage row, so it can change on
                    // each load: with 4 tabs, nextInt(4) returns 0 to 3. An empty tab list gives a
                    // null id and an empty response, and a missing tab cache leaves both responses
                    // as "".
                    if (gridJson != null) {
                        ArrayList<CategoryItem> gridTabs = OfflineAssetStore.parseCategoryCountsList(gridJson);
                        String gridTabId = gridTabs.isEmpty() ? null : gridTabs.get(new Random().nextInt(gridTabs.size())).getName();
                        gridResponce = OfflineAssetStore.readGridJson("newRelease");
                        gridResponce1 = gridTabId == null ? "" : OfflineAssetStore.readGridJson(gridTabId);
                    }
                    // Both grid rows are parsed from the "data" key of their response; the
                    // animated row always uses the "newRelease" grid.
                    animatedStoryItems = OfflineAssetStore.parseZipThemes(gridResponce, "data");
                    photoCollageItems = OfflineAssetStore.parseZipThemes(gridResponce1, "data");
                    // Offline flags are set here on the worker thread, before any adapter is
                    // built, so the first bind already shows the download state.
                    updateAnimatedOffline(HomeFragment.this);
                    updateCollageOffline(HomeFragment.this);
                    String storyJson = OfflineAssetStore.readStoryJson("newRelease");
                    AppLog.logError("ssJson", storyJson);
                    if (storyJson == null) {
                        new ThemeJsonParser().parseThemes34(homeJson);
                        storyJson = OfflineAssetStore.readStoryJson("newRelease");
                    }
                    storyItems = OfflineAssetStore.parseLocalThemes(storyJson,"data");
                    updateStoryOffline(HomeFragment.this);
                    String quotesJson = OfflineAssetStore.readQuotesJson("newRelease");
                    if (quotesJson == null) {
                        new ThemeJsonParser().parseThemes82(homeJson);
                        quotesJson = OfflineAssetStore.readQuotesJson("newRelease");
                    }
                    dailyFeedItems = OfflineAssetStore.parseWallpaperItems(quotesJson, context);
                    updateDailyFeedOffline(HomeFragment.this);
                    // Wallpapers and ringtones are parsed straight from the home JSON, with no
                    // per-section cache.
                    hdWallpaperItems = jsonParser.parseWallpapers(homeJson, context);
                    ArrayList<AudioItem> rngtns = jsonParser.parseRingtones(homeJson, context);
                    // checkLocalFiles changes the items in place, so its return value is not
                    // needed.
                    checkLocalFiles(rngtns);
                    ringtoneItems = rngtns;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            refreshParticleList(HomeFragment.this);
            if (MyApplication.getInstance().unityPlayerActivity == null) {
                try {
                    Intent mainIntent = new Intent(getHostContext(HomeFragment.this).getApplicationContext(), MainUnityPlayerActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                    ((Activity) getHostContext(HomeFragment.this)).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Content is swapped in only after every adapter is set, so the user never sees
            // half-built rows.
            refreshRecyclerViews(HomeFragment.this);
            getLoadingLayout(HomeFragment.this).setVisibility(View.GONE);
            getScrollView(HomeFragment.this).setVisibility(View.VISIBLE);
        }
    }
    /**
     * These static forwarders let the inner task classes call the instance refresh methods through
     * an explicit fragment reference.
     */
    public static void updateCollageOffline(HomeFragment homeFragment) {
        homeFragment.refreshCollageOffline();
    }
    public static void updateStoryOffline(HomeFragment homeFragment) {
        homeFragment.refreshStoryOffline();
    }
    public static void updateDailyFeedOffline(HomeFragment homeFragment) {
        homeFragment.refreshDailyFeedOffline();
    }
    public static void updateAnimatedOffline(HomeFragment homeFragment) {
        homeFragment.refreshAnimatedOffline();
    }
    /**
     * Builds each ringtone's expected path as ringtoneDir/soundName.mp3. An item counts as offline
     * only when that file exists and its byte length equals fileSize: a fileSize of 204800 with a
     * 100000-byte file on disk gives false. localPath is set to the expected path either way.
     */
    public final ArrayList<AudioItem> checkLocalFiles(ArrayList<AudioItem> ringtoneItems) {
        for (int i = 0; i < ringtoneItems.size(); i++) {
            String rgnFilePath = new AppFileManager().getRingtoneDir()+ File.separator+ringtoneItems.get(i).soundName + ".mp3";
            ringtoneItems.get(i).localPath = rgnFilePath;
            File rgnFile = new File(rgnFilePath);
            if(rgnFile.exists() && rgnFile.length() == ringtoneItems.get(i).fileSize)
                ringtoneItems.get(i).availableOffline = true;
            else
                ringtoneItems.get(i).availableOffline = false;
            if(ringtoneItems.get(i).availableOffline)
                ringtoneItems.get(i).localPath = rgnFilePath;
        }
        return ringtoneItems;
    }
    /**
     * Turns a fresh API response into the local caches. The Gson JsonObject is turned into an
     * org.json object through its JSON text, saved as "home_data", split into section caches by
     * parseAllThemes, and the load time is stamped. onPostExecute then reenters loadHomeData with
     * remote fetching turned off, whether or not saving worked.
     */
    public class HomeDataSaveTask extends AsyncTask<JsonObject, Void, Boolean>{
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(JsonObject... responses) {
            try {
                AppLog.logError("homeResponce", "" + responses[0]);
                // A null body becomes the text "null", which the JSONObject constructor rejects,
                // so the task returns false.
                JSONObject json = new JSONObject(new Gson().toJson(responses[0]));
                OfflineAssetStore.saveHomeApiJson(json.toString(), "home_data");
                new ThemeJsonParser().parseAllThemes(json);
                // The timestamp is written only after saving and parsing succeed, so a failed save
                // does not hold off the next refresh; putStringCommit stores it before the task
                // ends.
                SlideshowPrefs.open(getHostContext(HomeFragment.this)).putStringCommit("pref_last_load_time_home", String.valueOf(System.currentTimeMillis()));
                return true;
            } catch (Exception e) { e.printStackTrace();         }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Passing false means a cache that is still missing shows the retry layout instead of
            // starting another fetch.
            reloadHomeData(HomeFragment.this, false);
        }
    }
    /**
     * Static accessors that give the inner classes the fragment's views, context and radio
     * buttons.
     */
    public static RelativeLayout getLoadingLayout(HomeFragment homeFragment) {
        return homeFragment.loadingLayout;
    }
    public static ScrollView getScrollView(HomeFragment homeFragment) {
        return homeFragment.scrollView;
    }
    public static Context getHostContext(HomeFragment homeFragment) {
        return homeFragment.context;
    }
    public static void refreshRecyclerViews(HomeFragment homeFragment) {
        homeFragment.setupRecyclerViews();
    }
    /**
     * Runs the ringtone offline check on an untyped list; the items must be AudioItem, or the cast
     * inside checkLocalFiles fails.
     */
    public static ArrayList applyLocalFileStatus(HomeFragment homeFragment, ArrayList arrayList) {
        homeFragment.checkLocalFiles(arrayList);
        return arrayList;
    }
    public static void refreshParticleList(HomeFragment homeFragment) {
        homeFragment.setupParticleAdapter();
    }
    public static void reloadHomeData(HomeFragment homeFragment, boolean allowRemote) {
        homeFragment.loadHomeData(allowRemote);
    }
    public static RadioButton getBadButton(HomeFragment homeFragment) {
        return homeFragment.badRadio;
    }
    public static RadioButton getExcellentButton(HomeFragment homeFragment) { return homeFragment.excellentRadio;    }
    public static RadioButton getGoodButton(HomeFragment homeFragment) {
        return homeFragment.goodRadio;
    }
    /**
     * Needs three caches: the home response, the "newRelease" stories and the "newRelease" quotes.
     * If any is missing, it fetches when allowed and otherwise shows the retry layout. If all
     * three exist, it refetches only when the last stored load is old enough and fetching is
     * allowed, and in every other case it loads from the cache.
     */
    public final void loadHomeData(boolean allowRemote) {
        String homeApiJson = OfflineAssetStore.readHomeApiJson("home_data");
        String storyJson = OfflineAssetStore.readStoryJson("newRelease");
        String quotesJson = OfflineAssetStore.readQuotesJson("newRelease");
        if (homeApiJson == null || storyJson == null || quotesJson == null) {
            if (allowRemote) {
                fetchHomeDataRemote();
                return;
            }
            scrollView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            String currTime = String.valueOf(currentTimeMillis);
            AppLog.logError("curTimeStamp",""+currTime);
            // When no load time has been stored, the fixed default is used instead; a non-numeric
            // stored value would make parseLong throw.
            String prefLastLoadTime = SlideshowPrefs.open(context).getString("pref_last_load_time_home", "1570007491990");
            Long curTimeStamp = Long.parseLong(currTime);
            Long prefTimeStamp = Long.parseLong(prefLastLoadTime);
            Date curDate = new Date(curTimeStamp);
            Date prefDate = new Date(prefTimeStamp);
            long differenceMilliSeconds = curDate.getTime() - prefDate.getTime();
            // The difference is in whole minutes, rounded down: 119999 ms gives 1. This minute
            // count is what is compared with homeApiIntervalSeconds, so if the interval held 60, a
            // load 90 minutes old would refetch when allowed.
            long differenceDate = TimeUnit.MILLISECONDS.toMinutes(differenceMilliSeconds);
            // Cached data older than the refresh interval is fetched again when allowed
            if (differenceDate > MyApplication.homeApiIntervalSeconds && allowRemote) {
                fetchHomeDataRemote();
            } else {
                loadLocalData();
            }
        }
    }
    /**
     * Finds the tool shortcut cards, hands the game icon, card and text to an IconAdView (not kept
     * in a field), registers clicks, and tints the icon backgrounds.
     */
    public final void setupCardViews() {
        whatsappSaverCard = rootView.findViewById(R.id.btnWhatsappSaver);
        instaSaverCard = rootView.findViewById(R.id.btnInstaSaver);
        mp3CutterCard = rootView.findViewById(R.id.btnMp3Cutter);
        wallpaperCard = rootView.findViewById(R.id.btnWallpaper);
        ringtoneCard = rootView.findViewById(R.id.btnRingtone);
        particleCard = rootView.findViewById(R.id.btnParticleStore);
        moreAppsCard = rootView.findViewById(R.id.btnMoreApps);
        gameCard = rootView.findViewById(R.id.btnGame);
        fbSaverCard = rootView.findViewById(R.id.btnFbSaver);
        gameIcon = rootView.findViewById(R.id.ivGame);
        dallaTiaText = rootView.findViewById(R.id.tvDallaTiaText);
        new IconAdView(getActivity(), gameIcon, gameCard, dallaTiaText);
        fbSaverCard.setOnClickListener(this);
        whatsappSaverCard.setOnClickListener(this);
        instaSaverCard.setOnClickListener(this);
        mp3CutterCard.setOnClickListener(this);
        wallpaperCard.setOnClickListener(this);
        ringtoneCard.setOnClickListener(this);
        particleCard.setOnClickListener(this);
        moreAppsCard.setOnClickListener(this);
        ImageView statusDownloader = rootView.findViewById(R.id.ivStatusDownloader);
        ImageView instaSaver = rootView.findViewById(R.id.ivInstaSaver);
        ImageView fbSaver = rootView.findViewById(R.id.ivFbSaver);
        ImageView mprCutter = rootView.findViewById(R.id.ivMprCutter);
        ImageView moreApps = rootView.findViewById(R.id.ivMoreApps);
        // SRC_OVER paints the solid color over each icon's existing background drawable.
        statusDownloader.getBackground().setColorFilter(Color.parseColor("#8bc05b"), PorterDuff.Mode.SRC_OVER);
        instaSaver.getBackground().setColorFilter(Color.parseColor("#cc5842"), PorterDuff.Mode.SRC_OVER);
        fbSaver.getBackground().setColorFilter(Color.parseColor("#6188d8"), PorterDuff.Mode.SRC_OVER);
        mprCutter.getBackground().setColorFilter(Color.parseColor("#8d79d8"), PorterDuff.Mode.SRC_OVER);
        moreApps.getBackground().setColorFilter(Color.parseColor("#bf6faa"), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Requests the home data asynchronously. A transport failure or a non-2xx response falls back
     * to loadHomeData(false), which uses the cache or shows retry. The language list comes from
     * prefs, defaulting to "11,12".
     */
    public final void fetchHomeDataRemote() {
        APIClient.getClient(context).create(APIClient.ApiInterface.class).getMasterHomeData("33,35,27,34,82", "5", "17", "5",
                SlideshowPrefs.open(context).getString("pref_key_language_list", "11,12")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                reloadHomeData(HomeFragment.this, false);
            }
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Parsing and writing the caches happen in HomeDataSaveTask, so the
                        // callback thread only starts the task.
                        new HomeDataSaveTask().execute(response.body());
                    } catch (Exception th) {
                        th.printStackTrace();
                    }
                } else {
                    reloadHomeData(HomeFragment.this, false);
                }
            }
        });
    }
    /**
     * Resets the matching item to "not downloaded". Only rows the layout manager reports as
     * visible are scanned, and items are matched by theme name, ignoring case. The size check
     * skips positions past the adapter's list. Holders come from particleVideoRecycler and are
     * cast to CategoryViewHolder, and refreshItem lets the adapter rebind that position.
     */
    public void onDownloadFailed(String stringId, String fileName) {
        if (statusAdapter != null && layoutManager != null) {
            int firstVisibleRowId = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleRowId = layoutManager.findLastVisibleItemPosition();
            if (firstVisibleRowId != -1 && lastVisibleRowId != -1) {
                while (firstVisibleRowId <= lastVisibleRowId) {
                    if (statusAdapter.items.size() > firstVisibleRowId && statusAdapter.items.get(firstVisibleRowId).getThemeName().equalsIgnoreCase(stringId)) {
                        statusAdapter.items.get(firstVisibleRowId).setDownloading(false);
                        statusAdapter.items.get(firstVisibleRowId).setDownloaded(false);
                        CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) particleVideoRecycler.findViewHolderForAdapterPosition(firstVisibleRowId);
                        if (holder != null) {
                            holder.progressView.setVisibility(View.GONE);
                            holder.container.setVisibility(View.GONE);
                            holder.thumbView.setVisibility(View.VISIBLE);
                            holder.iconView.setVisibility(View.GONE);
                        }
                        statusAdapter.refreshItem(firstVisibleRowId);
                    }
                    firstVisibleRowId++;
                }
            }
        }
    }
    /**
     * Same visible-row scan as onDownloadFailed, but it marks the item downloaded and shows the
     * icon view; positionInList is not used, because the match is by name.
     */
    public void onDownloadFinished(int positionInList, String stringId, String fileName) {
        if (statusAdapter != null && layoutManager != null) {
            int firstVisibleRowId = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleRowId = layoutManager.findLastVisibleItemPosition();
            if (firstVisibleRowId != -1 && lastVisibleRowId != -1) {
                while (firstVisibleRowId <= lastVisibleRowId) {
                    if (statusAdapter.items.size() > firstVisibleRowId && statusAdapter.items.get(firstVisibleRowId).getThemeName().equalsIgnoreCase(stringId)) {
                        statusAdapter.items.get(firstVisibleRowId).setDownloading(false);
                        statusAdapter.items.get(firstVisibleRowId).setDownloaded(true);
                        CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) particleVideoRecycler.findViewHolderForAdapterPosition(firstVisibleRowId);
                        if (holder != null) {
                            holder.progressView.setVisibility(View.GONE);
                            holder.thumbView.setVisibility(View.GONE);
                            holder.container.setVisibility(View.GONE);
                            holder.iconView.setVisibility(View.VISIBLE);
                        }
                        statusAdapter.refreshItem(firstVisibleRowId);
                    }
                    firstVisibleRowId++;
                }
            }
        }
    }
    /**
     * Updates the progress view for the visible row whose theme name matches. The float progress
     * is cut to an int: 45.7 becomes 45. No refreshItem call follows, so only the live holder
     * changes, while the item's flags record downloading.
     */
    public void onDownloadProgress(int positionInList, String stringId, float currentProgress, String fileName) {
        if (statusAdapter != null && layoutManager != null) {
            int firstVisibleRowId = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleRowId = layoutManager.findLastVisibleItemPosition();
            if (firstVisibleRowId != -1 && lastVisibleRowId != -1) {
                while (firstVisibleRowId <= lastVisibleRowId) {
                    if (statusAdapter.items.size() > firstVisibleRowId && statusAdapter.items.get(firstVisibleRowId).getThemeName().equalsIgnoreCase(stringId)) {
                        statusAdapter.items.get(firstVisibleRowId).setDownloading(true);
                        statusAdapter.items.get(firstVisibleRowId).setDownloaded(false);
                        CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) particleVideoRecycler.findViewHolderForAdapterPosition(firstVisibleRowId);
                        if (holder != null) {
                            holder.container.setVisibility(View.VISIBLE);
                            holder.progressView.setProgress((int) currentProgress);
                            holder.thumbView.setVisibility(View.GONE);
                            holder.iconView.setVisibility(View.GONE);
                        }
                    }
                    firstVisibleRowId++;
                }
            }
        }
    }
    /**
     * Also requires categoryList to be non-null. It resets the item's stored progress to 0 and
     * shows the progress container at zero, for the visible rows only.
     */
    public void onDownloadStarted(String stringId, String fileName) {
        if (categoryList != null && statusAdapter != null && layoutManager != null) {
            int firstVisibleRowId = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleRowId = layoutManager.findLastVisibleItemPosition();
            if (firstVisibleRowId != -1 && lastVisibleRowId != -1) {
                while (firstVisibleRowId <= lastVisibleRowId) {
                    if (statusAdapter.items.size() > firstVisibleRowId && statusAdapter.items.get(firstVisibleRowId).getThemeName().equalsIgnoreCase(stringId)) {
                        statusAdapter.items.get(firstVisibleRowId).setDownloading(true);
                        statusAdapter.items.get(firstVisibleRowId).setDownloaded(false);
                        statusAdapter.items.get(firstVisibleRowId).setProgress(0);
                        CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) particleVideoRecycler.findViewHolderForAdapterPosition(firstVisibleRowId);
                        if (holder != null) {
                            holder.container.setVisibility(View.VISIBLE);
                            holder.progressView.setProgress(0.0f);
                            holder.thumbView.setVisibility(View.GONE);
                            holder.iconView.setVisibility(View.GONE);
                        }
                    }
                    firstVisibleRowId++;
                }
            }
        }
    }
    /**
     * Most targets finish the host activity after starting, which takes it off the back stack; the
     * more-apps, particle store, settings and game zone screens leave it in place. Several cases
     * cast the context to a specific activity type.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFbSaver:
                startActivity(new Intent(context, FBMainActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.btnInstaSaver:
                context.startActivity(new Intent(context, MainActivitySaverInsta.class));
                ((Activity) context).finish();
                return;
            case R.id.btnMoreApps:
                startActivity(new Intent(context, OnlineAdsActivity.class));
                return;
            case R.id.btnMp3Cutter:
                startActivity(new Intent(context, AudioMpListActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.btnParticleStore:
                startActivity(new Intent(context, ParticaleActivity.class));
                return;
            // Restores the loading state and tries again with remote fetching allowed, since
            // reaching retry means a cache was missing.
            case R.id.btnRetry:
                loadingLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                loadHomeData(true);
                return;
            case R.id.btnRingtone:
                startActivity(new Intent(context, RingtoneMainActivity.class));
                ((AppCompatActivity) context).finish();
                return;
            case R.id.btnWallpaper:
                context.startActivity(new Intent(context,WallpapersActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.btnWhatsappSaver:
                context.startActivity(new Intent(context, WtsStatusMainActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.changeLanguage:
                MyApplication.getInstance().logAnalyticsEvent("tap_home_lang_change_click", new Bundle());
                // The dialog is shown on the activity's fragment manager rather than this
                // fragment's child manager.
                LanguageDialog.newInstance(true, false).show(((AppCompatActivity) context).getSupportFragmentManager(), "LanguageDialog");
                return;
            case R.id.ivDrawer:
                startActivity(new Intent(context, SettingsActivity.class));
                return;
            case R.id.ivPro:
                Toast.makeText(context, "Clipora Pro Version Coming Soon!", Toast.LENGTH_SHORT).show();
                return;
            case R.id.llFacebook:
                startActivity(new Intent(context, FBMainActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.llInsta:
                startActivity(new Intent(context, MainActivitySaverInsta.class));
                ((Activity) context).finish();
                return;
            case R.id.llWhatsapp:
                // getLaunchIntentForPackage returns null when WhatsApp is not installed or cannot
                // be seen, so the status screen opens only when WhatsApp is present.
                if (getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp") == null) {
                    Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(context, WtsStatusMainActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.tvAnimatedStorySeeAll:
                // The tag pref is committed before leaving, so the next onCreateView hides the
                // tag; mediaType "g" is set before the grid screen starts.
                prefs.putStringCommit("pref_grid_new_tag", "1");
                MyApplication.getInstance().mediaType = "g";
                startActivity(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 0));
                ((Activity) context).finish();
                return;
            case R.id.tvCoverPhotoAll:
                MyApplication.getInstance().mediaType = "g";
                startActivity(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 2));
                ((Activity) context).finish();
                return;
            case R.id.tvCreateSeeAll:
                // The interstitial is shown only when the application already holds a Unity player
                // activity; the main screen opens either way.
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.showMainThemeInterstitial();
                }
                startActivity(new Intent(context, MbitInternationMainActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.tvDailyFeedAll:
                prefs.putStringCommit("pref_quotes_new_tag", "1");
                startActivity(new Intent(context, DailyFeedActvity.class));
                ((Activity) context).finish();
                return;
            case R.id.tvExploreMbitSeeAll:
                new ToolsDialog().show(((HomeActivity) context).getSupportFragmentManager(), "ExploreMbitDialog");
                return;
            case R.id.tvFastTransectionSeeAll:
                // Only clears the tag pref; no screen is opened.
                prefs.putStringCommit("pref_fasttransection_new_tag", "1");
                return;
            case R.id.tvGameZopSeeAll:
                startActivity(new Intent(context, GameZoneActivity.class));
                return;
            case R.id.tvParticleSeeAll:
                prefs.putStringCommit("pref_particle_new_tag", "1");
                startActivity(new Intent(context, ParticaleActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.tvPhotoCollageAll:
                MyApplication.getInstance().mediaType = "g";
                startActivity(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 1));
                ((Activity) context).finish();
                return;
            case R.id.tvRingtoneSeeAll:
                startActivity(new Intent(context, RingtoneMainActivity.class));
                ((AppCompatActivity) context).finish();
                return;
            case R.id.tvStoryeeAll:
                prefs.putStringCommit("pref_story_new_tag", "1");
                MyApplication.getInstance().mediaType = "S";
                startActivity(new Intent(context,PhotoStoryActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.tvWaVideoSeeAll:
                // The tag is cleared before the WhatsApp check, so it goes away even when WhatsApp
                // is missing.
                prefs.putStringCommit("pref_mystatus_new_tag", "1");
                if (getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp") == null) {
                    Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(context,WtsStatusMainActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.tvWallpaperAll:
                startActivity(new Intent(context,WallpapersActivity.class));
                ((Activity) context).finish();
                return;
            default:
                return;
        }
    }
    /**
     * Adapter for the game row, fed whatever gameZopItems holds when setupRecyclerViews runs.
     */
    public final void setupGameZoneAdapter() {
        AppLog.logError("SetSlider","setAdapter");
        GameZoneAdapter gameZoneAdapter = new GameZoneAdapter(context, gameZopItems);
        gameZoneRecycler.addItemDecoration(new SpaceItemDecoration());
        gameZoneRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        gameZoneRecycler.setAdapter(gameZoneAdapter);
    }
    /**
     * A particle item counts as downloaded only when both its mbit file and its song file exist.
     */
    public final void refreshParticleOffline() {
        for (int i = 0; i < particleItems.size(); i++) {
            if (new File(particleItems.get(i).getMbitPath()).exists()
                    && new File(particleItems.get(i).getSongPath()).exists()) {
                particleItems.get(i).setDownloaded(true);
            } else {
                particleItems.get(i).setDownloaded(false);
            }
        }
    }
    /**
     * An animated story item counts as downloaded when either its unpacked local path or its zip
     * file exists.
     */
    public final void refreshAnimatedOffline() {
        for (int i = 0; i < animatedStoryItems.size(); i++) {
            if (new File(animatedStoryItems.get(i).getLocalPath()).exists()
                    || new File(animatedStoryItems.get(i).getZipPath()).exists())
                animatedStoryItems.get(i).setDownloaded(true);
            else
                animatedStoryItems.get(i).setDownloaded(false);

            AppLog.logDebug("TTT", "isAvailableOffline : " + animatedStoryItems.get(i).isDownloaded());


        }
    }
    public final void refreshStoryOffline() {

        // Same either-file rule as the animated stories, applied to the story list parsed from the
        // "newRelease" story cache.
        for (int i = 0; i < storyItems.size(); i++) {

            if (new File(storyItems.get(i).getLocalPath()).exists()
                    || new File(storyItems.get(i).getZipPath()).exists())
                storyItems.get(i).setDownloaded(true);
            else
                storyItems.get(i).setDownloaded(false);

            AppLog.logDebug("TTT", "isAvailableOffline : " + storyItems.get(i).getIsPremium());
        }
    }
    public final void refreshCollageOffline() {

        // Same either-file rule, applied to the collage items from the randomly chosen grid tab.
        for (int i = 0; i < photoCollageItems.size(); i++) {

            if (new File(photoCollageItems.get(i).getLocalPath()).exists()
                    || new File(photoCollageItems.get(i).getZipPath()).exists())
                photoCollageItems.get(i).setDownloaded(true);
            else
                photoCollageItems.get(i).setDownloaded(false);

            AppLog.logDebug("TTT", "isAvailableOffline : " + photoCollageItems.get(i).isDownloaded());


        }
    }
    public final void refreshDailyFeedOffline() {

        // A daily feed item counts as downloaded when its mbit file exists.
        for (int i = 0; i < dailyFeedItems.size(); i++) {

            if (new File(dailyFeedItems.get(i).getMbitPath()).exists())
                dailyFeedItems.get(i).setDownloaded(true);
            else
                dailyFeedItems.get(i).setDownloaded(false);
        }
    }
    /**
     * Rebuilds the particle row from the "newRelease" particle cache on the main thread. The
     * shared list is cleared and refilled rather than replaced, so the new adapter holds the same
     * list object. Offline flags are then set from disk, and cards use the one-third screen width.
     */
    public final void setupParticleAdapter() {
        String particleJson = OfflineAssetStore.readParticleJson("newRelease");
        particleItems.clear();
        particleItems.addAll(OfflineAssetStore.parseThemeDetails(particleJson, context));
        AppLog.logError("setParticleCatWiseAdapter", " > "+ OfflineAssetStore.parseThemeDetails(particleJson, context));
        refreshParticleOffline();
        int screenWidth = DimensionUtils.getScreenWidth(context);
        int desiredWidth = DimensionUtils.dpToPx(context, 12f);
        int targetWidth = screenWidth / 3;
        particleAdapter = new ParticleAdapter2(this, particleItems, targetWidth);
        reelsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        reelsRecycler.addItemDecoration(new SpaceItemDecoration());
        reelsRecycler.setAdapter(particleAdapter);
    }
    /**
     * Brings the holder at the given position up to date with its item's download state in the
     * animated, collage and cover rows, if that holder is on screen. The downloading check comes
     * last and overrides the downloaded check: an item not yet downloaded but downloading shows
     * progress and hides the download icon. Any exception, such as a position past the list, is
     * caught and printed.
     */
    public void refreshItemViews(int position) {
        try {
            if (animatedStoryAdapter != null) {
                HomeGridAdapter.GridItemHolder holder = (HomeGridAdapter.GridItemHolder) animatedStoryRecycler.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    if (animatedStoryItems.get(position).isDownloaded()) {
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    // While downloading, the premium badge is hidden so it cannot overlap the
                    // progress view.
                    if (animatedStoryItems.get(position).isDownloading()) {
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(animatedStoryItems.get(position).getProgress());
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.premiumBadge.setVisibility(View.GONE);
                    } else {
                        holder.progressView.setVisibility(View.GONE);
                        if (animatedStoryItems.get(position).getIsPremium().equalsIgnoreCase("1"))
                            holder.premiumBadge.setVisibility(View.VISIBLE);
                        else
                            holder.premiumBadge.setVisibility(View.GONE);

                        if (!animatedStoryItems.get(position).isDownloaded()) {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        } else
                            holder.downloadIcon.setVisibility(View.GONE);

                    }

                }

            }

            if (photoCollageAdapter != null) {
                HomeGridAdapter2.GridViewHolder holder = (HomeGridAdapter2.GridViewHolder) photoCollageRecycler.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    // A downloaded collage item shows only its premium badge. An item not yet
                    // downloaded shows either the download icon or, if premium, the badge instead.
                    // The downloading block below can still replace these settings.
                    if (photoCollageItems.get(position).isDownloaded()) {
                        holder.progressRing.setVisibility(View.GONE);
                        holder.thumbDownload.setVisibility(View.GONE);
                        if (photoCollageItems.get(position).getIsPremium().equalsIgnoreCase("1"))
                            holder.premiumBadge.setVisibility(View.VISIBLE);
                        else
                            holder.premiumBadge.setVisibility(View.GONE);
                    } else if (!photoCollageItems.get(position).getIsPremium().equalsIgnoreCase("1")) {
                            holder.premiumBadge.setVisibility(View.GONE);
                            holder.progressRing.setVisibility(View.GONE);
                            holder.thumbDownload.setVisibility(View.VISIBLE);

                        } else {
                            holder.premiumBadge.setVisibility(View.VISIBLE);
                            holder.progressRing.setVisibility(View.GONE);
                            holder.thumbDownload.setVisibility(View.GONE);
                    }


                    if (photoCollageItems.get(position).isDownloading()) {
                        holder.progressRing.setVisibility(View.VISIBLE);
                        holder.progressRing.setProgress(photoCollageItems.get(position).getProgress());
                        holder.thumbDownload.setVisibility(View.GONE);
                        holder.premiumBadge.setVisibility(View.GONE);
                    } else {
                        holder.progressRing.setVisibility(View.GONE);
                        if (photoCollageItems.get(position).getIsPremium().equalsIgnoreCase("1"))
                            holder.premiumBadge.setVisibility(View.VISIBLE);
                        else
                            holder.premiumBadge.setVisibility(View.GONE);

                        if (!photoCollageItems.get(position).isDownloaded()) {
                            holder.thumbDownload.setVisibility(View.VISIBLE);
                        } else
                            holder.thumbDownload.setVisibility(View.GONE);

                    }
                }
            }

            if (coverPhotoAdapter != null) {
                HomeGridAdapter.GridItemHolder holder = (HomeGridAdapter.GridItemHolder) coverPhotoRecycler.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    if (animatedStoryItems.get(position).isDownloaded()) {
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    if (animatedStoryItems.get(position).isDownloading()) {
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(animatedStoryItems.get(position).getProgress());
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.progressView.setVisibility(View.GONE);
                        if (!animatedStoryItems.get(position).isDownloaded()) {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        } else
                            holder.downloadIcon.setVisibility(View.GONE);
                        }

                    }
                }
        } catch (Exception e) { e.printStackTrace();      }
    }
    /**
     * Spacing for the horizontal rows: the first item has no left gap, later items 6 dp, every
     * item 6 dp on the right and 4 dp on top. Two neighboring cards are therefore 12 dp apart (6
     * right plus 6 left).
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = DimensionUtils.dpToPx(6);
            }
            outRect.top = DimensionUtils.dpToPx(4);
            outRect.right = DimensionUtils.dpToPx(6);
        }
    }
    /**
     * Stops and releases the given player. If stop throws, for example in a state where stop is
     * not allowed, the error is only logged and release is skipped. Callers should drop their
     * reference afterwards, since a released player cannot be reused.
     */
    public void stopPlayer(MediaPlayer mplayer) {
        AppLog.logError("stopPlaying", "" + mplayer);
        if (mplayer != null) {
            try {
                mplayer.stop();
                mplayer.release();
            } catch (Exception e) {
                AppLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }
}

/*
 * Shows particle items in a two-column grid, read from JSON stored on the device; page 0 reads the
 * "newRelease" file, other pages the file named by categoryName. The host must be a
 * ParticaleActivity, which onAttach casts and which is passed to parsing and to ParticleAdapter.
 * Arguments are read in onCreateView, and data loads only when onFirstVisible calls loadData, so
 * the views and fields exist first. Before each adapter is built, updateDownloadStates marks every
 * item by checking its files. No paging or network request happens here.
 */
package app.category.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ParticleAdapter;
import app.audio.PrefsLoader;
import audio.tabs.LazyLoadFragment;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.model.ParticleItem;

import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class ParticleFragment extends LazyLoadFragment
{
    /**
     * Cast in onAttach, so a host of any other type throws ClassCastException when the fragment
     * attaches.
     */
    public ParticaleActivity activity;
    public Context context;
    public RecyclerView recyclerView;
    /**
     * The list object handed to each new ParticleAdapter; loadOfflineData refills it in place,
     * while loadNewReleaseData replaces it.
     */
    public ArrayList<ParticleItem> items = new ArrayList<>();
    public RelativeLayout loadingLayout;
    public String categoryName;
    public int page = -1;

    /**
     * The name and page are only stored here; readArguments reads them back in onCreateView.
     */
    public static ParticleFragment newInstance(String mNameFromNPTemaCateg, int page)
    {
        ParticleFragment fragment = new ParticleFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName",mNameFromNPTemaCateg);
        args.putInt("ThisPage",page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstVisible() {
        loadData();
    }

    /**
     * Page 0 always rereads new-release data. Other pages read the stored file only while items is
     * empty and otherwise rebind the kept items.
     */
    public void loadData()
    {
        if (page == 0)
        {
            loadNewReleaseData();
        }
        else
            {
            if (items != null && items.size() == 0)
            {
                loadOfflineData();
            }
            else
                {
                setupRecyclerView();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void readArguments(Bundle arguments)
    {
        if (arguments != null)
        {
            categoryName = arguments.getString("CategoryName");
            page = arguments.getInt("ThisPage");
        }
    }

    /**
     * A null read leaves the list unchanged and the loading layout visible.
     */
    public void loadOfflineData()
    {
        AppLog.logDebug("WWW",categoryName);
        String loadQuotesData = OfflineAssetStore.readParticleJson(categoryName);
        if (loadQuotesData != null)
        {
            if(items == null)
            {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(OfflineAssetStore.parseThemeDetails(loadQuotesData, activity));
            loadingLayout.setVisibility(View.GONE);
            setupRecyclerView();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        activity=(ParticaleActivity)context;
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PrefsLoader prefsHelper = new PrefsLoader(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.particle_fragment_layout,container,false);
        // Arguments are read here rather than in onCreate, so categoryName and page are set before
        // loadData uses them.
        readArguments(getArguments());
        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        return view;
    }

    /**
     * An item counts as downloaded only when both its file and its thumbnail exist; if either is
     * missing, it is marked not downloaded.
     */
    public final void updateDownloadStates() {
        for (int i = 0; i < items.size(); i++)
        {
            if (new File(items.get(i).getMbitPath()).exists() && new File(items.get(i).getSongPath()).exists()) {
                items.get(i).setDownloaded(true);
            } else {
                items.get(i).setDownloaded(false);
            }
        }
    }

    public final void loadNewReleaseData()
    {
        AppLog.logDebug("EEE", "CategoryName = " + categoryName);
        // A null read shows the no-connection toast and leaves the loading layout visible.
        String news_relese_read = OfflineAssetStore.readParticleJson("newRelease");
        if (news_relese_read != null)
        {
            items = new ArrayList<>();
            ArrayList<ParticleItem> theameDetailss = OfflineAssetStore.parseThemeDetails(news_relese_read, activity);
            if (theameDetailss != null)
            {
                AppLog.logDebug("setNewTheamePage", "NTRead!=null");
                items.addAll(theameDetailss);
                loadingLayout.setVisibility(View.GONE);
                setupRecyclerView();
            }
        }
        else
        {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call builds a new adapter and a two-column layout manager; the column count matches the
     * parity rule in SpacingDecoration.
     */
    public void setupRecyclerView()
    {
        AppLog.logError("settingAdapter","settingAdapter call");
        updateDownloadStates();
        ParticleAdapter adapter = new ParticleAdapter(activity,items);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(10));
        recyclerView.setAdapter(adapter);
    }


    public class SpacingDecoration extends RecyclerView.ItemDecoration
    {
        public int spacing;
        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {

            int position = parent.getChildLayoutPosition(view);
            // Example with spacing 10: bottom 10, even positions right 5, odd positions left 5,
            // giving a 10-pixel gap between the two columns.
            outRect.bottom = spacing;

            if (position%2 == 0){
                outRect.left = 0;
                outRect.right = spacing/2;
            }else{
                outRect.left = spacing/2;
                outRect.right = 0;
            }
        }
    }
}

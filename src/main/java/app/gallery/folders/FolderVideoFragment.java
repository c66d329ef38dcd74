/*
 * Shows the items of one folder in a three-column grid inside a parent ImageSelectFragment. The
 * folder id travels from newInstance through the fragment arguments and is read in onCreateView.
 * That method then inflates the layout and runs findViews, init and addListener in that order,
 * since each step uses fields the previous one set. The adapter's listener calls the parent's
 * updateDoneButton, and the grid is redrawn whenever the page becomes visible to the user.
 */
package app.gallery.folders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdLog;
import app.ads.ui.ViewBinder;
import app.gallery.adapter2.GalleryAdapter;
import audio.tabs.LazyLoadFragment;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.view.CustomGridLayoutManager;
import com.r15.provideomaker.R;

import java.util.Objects;

public class FolderVideoFragment extends LazyLoadFragment {
  public RecyclerView recyclerView;
  public GalleryAdapter adapter;
  public RelativeLayout blankLayout;
  public String folderId;

  public Context context;
  public View rootView;

  /**
   * Keeps the id in the arguments bundle so it survives fragment re-creation; onCreateView reads
   * it back under the same key.
   */
  public static FolderVideoFragment newInstance(String folderId) {
    FolderVideoFragment fragment = new FolderVideoFragment();
    Bundle bundle = new Bundle();
    bundle.putString("folderId", folderId);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Needs init to have run first, because the adapter is created there; the parent must be an
   * ImageSelectFragment or the cast fails when the listener fires.
   */
  public final void addListener() {
    this.adapter.setListener(new ViewBinder<Object>() {
      @Override
      public void bind(View view, Object obj) {
        ((ImageSelectFragment) FolderVideoFragment.this.getParentFragment()).updateDoneButton();
      }
    });
  }

  public final void findViews() {
    blankLayout = rootView.findViewById(R.id.rl_load_sound_blank);
    recyclerView = rootView.findViewById(R.id.rvImages);
  }

  /**
   * Passes the parent fragment and folderId to the adapter, so folderId must already be read from
   * the arguments; the blank placeholder starts hidden.
   */
  public final void init() {
    CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(context, 3);

    this.recyclerView.setLayoutManager(layoutManager);
    this.recyclerView.setItemAnimator(null);

    GalleryAdapter localAdapter = new GalleryAdapter(
        (ImageSelectFragment) getParentFragment(), folderId);

    adapter = localAdapter;

    recyclerView.setAdapter(localAdapter);

    blankLayout.setVisibility(View.GONE);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  @SuppressLint("NewApi")
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
    Bundle arguments = getArguments();
    // Without arguments folderId stays null; with arguments but no key it becomes an empty string.
    if (arguments != null) {
      this.folderId = arguments.getString("folderId", "");
    }

    MyApplication.getInstance();
    rootView = inflater.inflate(R.layout.fragment_img_folder_videogallery, viewGroup, false);
    findViews();
    init();
    addListener();
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onPause() {
    super.onPause();
    AdLog.error("gallry", "onPause");
    this.recyclerView.stopScroll();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The hint can arrive before onCreateView has built the adapter, so the refresh is skipped
    // until then.
    if (isVisibleToUser && this.adapter != null) {
      FragmentActivity activity = getActivity();
      Objects.requireNonNull(activity);
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          FolderVideoFragment.this.adapter.notifyDataSetChanged();
        }
      });
    }
  }
}

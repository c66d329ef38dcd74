/*
 * Shows the image files found in the .Statuses folder under external storage in a two-column grid,
 * supports multi-selection through a toolbar action mode, and reloads the list from the menu, on
 * resume and when the player activity returns. onCreateView binds the views, then init sets up the
 * grid and fills it through populateRecyclerView. populateRecyclerView calls getStatus to append
 * matching files to arrayList, then wraps that list in a new MediaAdapter. The static imageAdapter
 * and mActionMode are shared state: the selection methods read the adapter's selected count to
 * decide when to open or end the action mode, and refresh ends any open mode before reloading.
 */
package com.example.videostatus.whatsapp_saver.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import b.t.d.c_2;

import com.example.videostatus.whatsapp_saver.activity.ApplicationIntro;
import com.example.videostatus.whatsapp_saver.activity.VideoPlayerActivityNew;
import com.example.videostatus.whatsapp_saver.recycler.ToolbarActionModeCallback;
import com.r15.provideomaker.R;

import app.media.status.saver.adapter.AdapterHolder;
import app.media.status.saver.adapter.MediaAdapter;
import app.media.status.saver.holder.FragmentHolder;
import app.media.status.saver.listener.RecyclerItemClickCallback;
import app.media.status.saver.listener.RecyclerItemClickListener;
import app.media.status.saver.model.MediaItem;
import app.media.status.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageFragment extends Fragment {

  public View v;
  public RecyclerView recyclerView;
  /**
   * Static, so the adapter built by the latest populateRecyclerView is the one that refresh, the
   * click callbacks and the selection methods act on.
   */
  public static MediaAdapter imageAdapter;

  public ImageFragment mInstance;
  public b.m.a.d_2 activity;
  public LinearLayout rl_novideo, llLoader;
  public ProgressBar progressBar;
  public Button btnOpenWhatsApp;
  public SwipeRefreshLayout swipeRefreshLayout;
  public ArrayList<MediaItem> arrayList = new ArrayList<>();
  /**
   * Static and non-null while a selection action mode is open; VideoFragment and SavedFragment
   * keep their own, and setUserVisibleHint clears all three.
   */
  public static b.b.o.b_2 mActionMode;

  /**
   * Tells onAllListItemSelected whether to select every item (false) or clear the selection
   * (true).
   */
  public boolean isAllSelected = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself; bindView must run before init, which uses the bound views.
    v = inflater.inflate(R.layout.fragment_wa_image, container, false);
    bindView(v);
    init();
    addListener();
    return v;
  }

  private void addListener() {
    // Pulling down reruns refresh; init disables the layout after the first load, so the gesture
    // does not reach this listener until the layout is enabled again.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refresh();
      }
    });

    btnOpenWhatsApp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the launch intent of package com.whatsapp when appInstalledOrNot finds that
        // package; otherwise shows the whatsapp_na string as a toast.
        if (appInstalledOrNot("com.whatsapp")) {
          Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
          activity.startActivity(intent);
        } else {
          Toast.makeText(activity, R.string.whatsapp_na, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
   * exception maps to false.
   */
  private boolean appInstalledOrNot(String uri) {
    PackageManager pm = activity.getPackageManager();
    boolean app_installed;
    try {
      pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
      app_installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      app_installed = false;
    }
    return app_installed;
  }

  private void bindView(View v) {

    swipeRefreshLayout = v.findViewById(R.id.ref);
    recyclerView = v.findViewById(R.id.recyclerview_wa_image);
    progressBar = v.findViewById(R.id.progressbar_wa);
    rl_novideo = v.findViewById(R.id.rl_novideo);
    llLoader = v.findViewById(R.id.llLoader);
    btnOpenWhatsApp = v.findViewById(R.id.btnOpenWhatsApp);
  }

  private void init() {
    // Must run first, because the layout manager, the adapter and the package lookups all use
    // activity.
    activity = getActivity();
    // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
    // fragment.
    setHasOptionsMenu(true);

    mInstance = this;

    // With space 20, each cell gets 20 px below it, 20 px on its outer side and 10 px on its inner
    // side; see SpacesItemDecoration.
    recyclerView.addItemDecoration(new SpacesItemDecoration(20)); //gives space between the grid items
    recyclerView.setItemAnimator(new c_2());
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
    // Exceptions from reading storage or building the adapter are printed and do not stop view
    // creation.
    try {
      populateRecyclerView();
      // Turns off the pull gesture after the first load; refresh still runs from the menu, from
      // onResume and from activity results.
      swipeRefreshLayout.setEnabled(false);
      swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
          R.color.colorPrimary,
          R.color.colorPrimaryDark);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_status, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_help:
        // The help intro replaces the current activity, which is finished right after the intro is
        // started.
        startActivity(new Intent(getActivity(), ApplicationIntro.class));
        getActivity().finish();
        break;

      case R.id.action_refresh:
        refresh();
        Toast.makeText(activity, "Refresh Successfully!!", Toast.LENGTH_SHORT).show();
        break;

    }

    // Returns whatever the superclass returns, even after one of the cases above has handled the
    // item.
    return super.onOptionsItemSelected(item);
  }

  /**
   * On a tap while an action mode is open, toggles that item's selection. Otherwise it shares
   * arrayList through the static VideoPlayerActivityNew.mediaList and opens the player at that
   * position with request code 1, which onActivityResult checks before refreshing.
   */
  private void implementRecyclerViewClickListeners() {
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
        recyclerView, new RecyclerItemClickCallback() {
      @Override
      public void onClick(View view, final int position) {
        DebugLog.log("view Id", "" + view.getId());
        if (mActionMode != null)
          onListItemSelect(position);
        else {

          String path = imageAdapter.getItem(position).getPath();
          try {
            VideoPlayerActivityNew.mediaList = arrayList;
            Intent intent = new Intent(getActivity(), VideoPlayerActivityNew.class);
            intent.putExtra("pos", path);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1);
          } catch (Throwable e) {
            throw new NoClassDefFoundError(e.getMessage());
          }
        }

      }

      @Override
      public void onLongClick(View view, int position) {
        // The field is cleared before the toggle, so if items remain selected afterwards,
        // onListItemSelect opens a new action mode.
        mActionMode = null;
        onListItemSelect(position);

      }
    }));


  }

  /**
   * Selects every index when isAllSelected is false and clears every selection otherwise, then
   * applies the same rule as onListItemSelect: open the mode if something is selected and none is
   * open, finish it if nothing is selected.
   */
  public void onAllListItemSelected() {

    if (!isAllSelected) {
      for (int i = 0; i < arrayList.size(); i++) {
        if (!isAllSelected)
          imageAdapter.selectView(i, true);
      }
    } else {
      imageAdapter.removeSelection();
    }

    boolean hasCheckedItems = imageAdapter.getSelectedCount() > 0;

    if (hasCheckedItems && mActionMode == null) {
      // there are some selected items, start the actionMode
      mActionMode = ((b.b.k.c_2) getActivity())
          .V(new ToolbarActionModeCallback
              (getActivity(), new AdapterHolder<>(imageAdapter), arrayList, new FragmentHolder<>(mInstance)));

    } else if (!hasCheckedItems && mActionMode != null) {
      // there no selected items, finish the actionMode
      mActionMode.c();
      mActionMode = null;
    }
    imageAdapter.m();
  }

  /**
   * The first selected item opens the action mode; deselecting the last item finishes the mode and
   * sets the field to null.
   */
  public void onListItemSelect(int position) {
    imageAdapter.toggleSelection(position);

    boolean hasCheckedItems = imageAdapter.getSelectedCount() > 0;

    if (hasCheckedItems && mActionMode == null) {
      // there are some selected items, start the actionMode
      mActionMode = ((b.b.k.c_2) getActivity())
          .V(new ToolbarActionModeCallback
              (getActivity(), new AdapterHolder<>(imageAdapter), arrayList, new FragmentHolder<>(mInstance)));

    } else if (!hasCheckedItems && mActionMode != null) {
      // there no selected items, finish the actionMode
      mActionMode.c();
      mActionMode = null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 comes from opening the player; both RESULT_OK (-1) and RESULT_CANCELED (0)
    // trigger refresh, but only when the player returned an Intent.
    if (requestCode == 1) {
      if (data != null) {
        if (resultCode == -1) {
          refresh();
        }
        if (resultCode == 0) {
          refresh();
        }
      }
    }
  }

  /**
   * Creates a new adapter over arrayList each time, after getStatus has appended to it, then hides
   * both loaders; init and refresh call this method.
   */
  public void populateRecyclerView() {
    getStatus();

    imageAdapter = new MediaAdapter(activity, arrayList, this);
    llLoader.setVisibility(View.GONE);

    recyclerView.setAdapter(imageAdapter);
    imageAdapter.m();

    progressBar.setVisibility(View.GONE);
  }

  public void getStatus() {

    // listFiles returns null when the folder is missing or unreadable, and that case shows the
    // no-media layout together with the button that opens the app.
    File[] fileList = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
        + "/WhatsApp/Media/.Statuses/").listFiles();

    if (fileList == null) {
      rl_novideo.setVisibility(View.VISIBLE);
      btnOpenWhatsApp.setVisibility(View.VISIBLE);


    } else {
      rl_novideo.setVisibility(View.GONE);
      btnOpenWhatsApp.setVisibility(View.GONE);

      // This sort sets the order of the grid; an empty array skips the sort.
      if (fileList != null && fileList.length >= 1)
        Arrays.sort(fileList, j.a.a.a.a.b_2.b);

      if (fileList != null)

        for (File file : fileList) {

          // endsWith is case-sensitive, so a file named IMG.JPG or any video file is skipped.
          if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
            MediaItem videoItem = new MediaItem(file.getAbsolutePath());
            arrayList.add(videoItem);
          }
        }
    }

  }

  @Override
  public void onResume() {
    super.onResume();

    try {
      refresh();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      if (VideoFragment.mActionMode != null) {
        VideoFragment.mActionMode.c();
        VideoFragment.mActionMode = null;
      }

      if (SavedFragment.mActionMode != null) {
        SavedFragment.mActionMode.c();
        SavedFragment.mActionMode = null;
      }

      if (ImageFragment.mActionMode != null) {
        ImageFragment.mActionMode.c();
        ImageFragment.mActionMode = null;
      }

    }
  }

  /**
   * Ends any open action mode, empties the old adapter, rebuilds through populateRecyclerView and
   * stops the refresh indicator; imageAdapter is dereferenced here, so init must have run first.
   */
  public void refresh() {

    if (mActionMode != null)
      mActionMode.c();

    imageAdapter.updateList(new ArrayList<MediaItem>());
    populateRecyclerView();
    swipeRefreshLayout.setRefreshing(false);
  }

  /**
   * Drops the reference without calling c() on the mode.
   */
  public void setNullToActionMode() {
    if (mActionMode != null)
      mActionMode = null;
  }

  /**
   * Every cell gets space below it, full space on its outer edge and half on its inner edge. With
   * space 20, an even (left) cell gets left 20 and right 10, and an odd (right) cell gets left 10
   * and right 20, so the gap between the two columns is 20.
   */
  public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public SpacesItemDecoration(int space) {
      this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

      //Get the position of the item view
      int position = parent.h0(view);

      outRect.bottom = space; // set space to bottom of item

      if (position % 2 == 0) { // if position is even then left gets full space and right half of it
        outRect.left = space;
        outRect.right = space / 2;
      } else {// if position is odd then left gets half of space and right full space
        outRect.left = space / 2;
        outRect.right = space;
      }
    }
  }

}

/*
 * Lets the user pick up to a given number of gallery images, shown as one tab per image folder,
 * and passes the picks on to cropping or to the Unity player. Once the view exists, ImageLoadTask
 * loads the gallery off the main thread; then init fills a fixed-length list of path slots from
 * the application's current selection, bindListeners wires the done button and the selected-image
 * strip, and setupViewPager builds the folder tabs. Selection state is shared between
 * selectionSlots here and lists and static flags held on MyApplication. On done, the non-empty
 * slots become the application's selection: images without an earlier crop go to a crop screen,
 * and if every image already has a crop, sendToUnity sends the crop paths to Unity. Returning from
 * a pause reloads the gallery with SelectionLoadTask and refreshes the visible tab.
 */
package app.gallery.folders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLog;

import app.ads.ui.ViewBinder;
import app.gallery.adapter2.SelectedAdapter;
import com.lanmefen.international.cropzoomimage.demo.Utils;
import com.lanmefen.international.model.CropPathMap;
import com.lanmefen.international.model.ImageData;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.CustomViewPager;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class ImageSelectFragment extends Fragment {
   /**
    * Set in onPause and cleared in onResume, so the reload runs only when coming back from a pause
    * and not on the first resume.
    */
   public boolean paused = false;
   public Context context;
   public ProgressDialog progressDialog;
   public RecyclerView selectedRecycler;
   public View rootView;
   public ImageButton doneButton;
   public SelectedAdapter selectedAdapter;
   /**
    * Holds one entry per allowed image. An empty string marks a free slot and any other value is a
    * picked path; init pads it to imageLimit entries, so slot positions stay fixed.
    */
   public ArrayList<String> selectionSlots = new ArrayList<>();
   public ArrayList<String> categoryKeys;
   public TabLayout tabLayout;
   public CustomViewPager viewPager;
   /**
    * mode 0 or 3 selects the crop flow in onDoneClicked, and cropWidth and cropHeight travel to
    * the crop screen as the "hw" extra.
    */
   public int lastIndex = 0, imageLimit, mode, cropWidth, cropHeight;
   public MyApplication app;
   /**
    * Built by onDoneClicked from the images that still need cropping. sequence holds their
    * positions in the selection and pendingPath their paths, in the same order, each joined with
    * MyApplication.unknownBucketKey.
    */
   public String sequence,pendingPath;


   public static ArrayList<ImageData> selectedItems = new ArrayList<>();
   public static boolean isLoaded = false;
   public boolean pendingReload = false;


   /**
    * The count is stored as a string under "NoOfImages", and onViewCreated parses it with
    * Integer.parseInt, so it must be a decimal integer.
    */
   public static ImageSelectFragment newInstance(String NoOfImages) {

      ImageSelectFragment myFragment = new ImageSelectFragment();

      Bundle args = new Bundle();
      args.putString("NoOfImages", NoOfImages);
      myFragment.setArguments(args);

      return myFragment;
   }

   /**
    * Refreshes the strip adapter on the UI thread, then counts the non-empty slots: any non-zero
    * count gives the enabled done background, and zero gives the disabled one. It uses doneButton
    * and getResources, so call it only after findViews and while the fragment is attached.
    */
   public void updateDoneButton(){
      Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
         @Override
         public void run() {
            selectedAdapter.notifyDataSetChanged();
         }
      });
      int Counter = 0;
      for (String Item : selectionSlots) {
         Log.e("Couterr", "" + Counter);
         if (!Item.equals(""))
            Counter++;
      }
      if (Counter != 0)
         doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
      else
         doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
   }

   /**
    * The adapter's constructor rebuilds and reorders categoryKeys, so it fixes the tab count and
    * order. Each tab then gets a custom view showing its folder name.
    */
   public final void setupViewPager() {
      CategoryPagerAdapter adapterPager = new CategoryPagerAdapter(getChildFragmentManager(), context);
      viewPager.setAdapter(adapterPager);
      // setupWithViewPager creates one tab per adapter page, so getTabAt returns a tab for every
      // index the loop visits.
      tabLayout.setupWithViewPager(viewPager);
      viewPager.setOffscreenPageLimit(0);
      for (int i = 0; i < tabLayout.getTabCount(); i++) {
         View tab = adapterPager.createTabView(i);
         TabLayout.Tab ttab = tabLayout.getTabAt(i);
         ttab.setCustomView(tab);
      }
   }

   /**
    * Moves up to five bucket keys kept on MyApplication to the front, in a fixed order starting
    * with recentBucketKey. Each key is removed before it is inserted, so it does not appear twice.
    * index advances only for non-null keys, so the moved keys sit next to each other: with only
    * recentBucketKey and screenshotBucketId set, they end up at positions 0 and 1.
    */
   public void orderCategories() {
      int index = 0;
      if (MyApplication.recentBucketKey != null) {
         categoryKeys.remove(MyApplication.recentBucketKey);
         categoryKeys.add(0, MyApplication.recentBucketKey);
         index++;
      }
      if (MyApplication.recentPhotosBucketId != null) {
         categoryKeys.remove(MyApplication.recentPhotosBucketId);
         categoryKeys.add(index, MyApplication.recentPhotosBucketId);
         index++;
      }
      if (MyApplication.whatsAppBucketId != null) {
         categoryKeys.remove(MyApplication.whatsAppBucketId);
         categoryKeys.add(index, MyApplication.whatsAppBucketId);
         index++;
      }
      if (MyApplication.xenderBucketId != null) {
         categoryKeys.remove(MyApplication.xenderBucketId);
         categoryKeys.add(index, MyApplication.xenderBucketId);
         index++;
      }
      if (MyApplication.screenshotBucketId != null) {
         categoryKeys.remove(MyApplication.screenshotBucketId);
         categoryKeys.add(index, MyApplication.screenshotBucketId);
      }
   }

   @SuppressLint("NewApi")
   public final void init() {
      // CategoryPagerAdapter later replaces this list with keys from imagesByBucket.
      categoryKeys = new ArrayList<String>(app.getImagesMap().keySet());
      // Padding to imageLimit gives the strip one place per allowed image. When imageLimit is 0,
      // there are no slots at all.
      for (int i = 0; i < imageLimit; i++) selectionSlots.add("");
      // Copies the current selection into the leading slots. The selection must hold at most
      // imageLimit entries, because set beyond the padded length throws.
      for (int i = 0; i < app.getSelectedImages().size(); i++) {
         Log.e("printdata", app.getSelectedImages().get(i).path);
         // lastIndex points at the next free slot, or at the final slot when the selection is
         // full. With imageLimit 5, two preloaded images give 2 and five give 4.
         if (app.getSelectedImages().size() == imageLimit) lastIndex = imageLimit - 1;
         else lastIndex = app.getSelectedImages().size();
         selectionSlots.set(i, app.getSelectedImages().get(i).path);
      }
      // Applies the same enable rule as updateDoneButton, so a preloaded selection shows an active
      // done button at once.
      int Counter = 0;
      for (String Item : selectionSlots) {
         AppLog.logError("Couterr", "" + Counter);
         if (!Item.equals(""))
            Counter++;
      }
      if (Counter != 0)
         doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
      else
         doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
      // The adapter is created here, so bindListeners must run after init.
      selectedAdapter = new SelectedAdapter(this);
      LinearLayoutManager layoutManager = new LinearLayoutManager(context);
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      selectedRecycler.setLayoutManager(layoutManager);
      selectedRecycler.setAdapter(selectedAdapter);
      selectedRecycler.getLayoutManager().scrollToPosition(0);
   }

   /**
    * This context is used for dialogs, toasts and intents, and is cast to Activity when the host
    * is finished.
    */
   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.context = context;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.image_select_activity_videogallery, container, false);
      return rootView;
   }

   /**
    * Dismisses the dialog so it does not outlive the window. Nulling it makes the next task's
    * onPreExecute build a new dialog.
    */
   @Override
   public void onDestroy() {
      if (progressDialog != null && progressDialog.isShowing())
         progressDialog.dismiss();
      progressDialog = null;
      super.onDestroy();
   }

   @Override
   public void onPause() {
      super.onPause();
      paused = true;
   }

   @Override
   public void onResume() {
      super.onResume();
      Log.d("TagResume", "Val->" + paused);
      // Clears the flag before starting the task, so one pause gives exactly one reload.
      if (paused) {
         paused = false;
         new SelectionLoadTask().execute();
      }
   }


   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // Views are found before ImageLoadTask starts, because its onPostExecute uses them.
      super.onViewCreated(view, savedInstanceState);

      app = MyApplication.getInstance();

      Bundle arguments = this.getArguments();
      if (arguments != null) {
         try {
            imageLimit = Integer.parseInt(arguments.getString("NoOfImages"));
         } catch (Exception e) {
            imageLimit = Integer.parseInt(arguments.getString("NoOfImages"));
         }
         // Shared statically and checked elsewhere against 6 and 50 to choose the flow.
         MyApplication.maxSelectionCount = imageLimit;
         cropWidth = 640;
         cropHeight = 520;
         // If there are no arguments, imageLimit, mode and the crop size all keep their default of
         // 0.
         mode = 0;
      }
      findViews();
      new ImageLoadTask().execute();
   }

   /**
    * Must run after init has created selectedAdapter, or the listener call throws.
    */
   public final void bindListeners() {
      doneButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Log.e("checkdoneclick","test : "+selectionSlots);
            // Rebuilds the application selection from the non-empty slots in slot order, dropping
            // whatever it held before.
            app.getSelectedImages().clear();
            for (String Item : selectionSlots) {
               if (!Item.equals("")) {
                  ImageData temp = new ImageData();
                  temp.setPath(Item);
                  app.addSelectedImage(temp);
               }
            }
            // With maxSelectionCount above 6, at least three images are needed; otherwise at least
            // one. For example, a limit of 10 with 2 picks shows the toast, while a limit of 5
            // with 1 pick goes through.
            if (MyApplication.maxSelectionCount>6) {
               if (app.getSelectedImages().size() < 3) {
                  Toast.makeText(context, getString(R.string.msg_atleast_three_img), Toast.LENGTH_SHORT).show();
                  return;
               }
            } else if (app.getSelectedImages().size() <= 0) {
               Toast.makeText(context, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
               return;
            }else {
               Log.e("checkdoneclick","else call : "+app.getSelectedImages().size());

            }
            onDoneClicked();
         }
      });
      // When the strip reports a change, the visible folder grid is redrawn so its tiles match the
      // slots, and the done background is set again by the same count rule.
      selectedAdapter.setListener(new ViewBinder<Object>() {
         @Override
         public void bind(View view, Object position) {
            // FragmentPagerAdapter tags its pages as "android:switcher:<container id>:<position>"
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
            if (fragment != null) {
               // The cast holds because getItem only ever creates FolderVideoFragment pages.
               FolderVideoFragment videoFragment = (FolderVideoFragment) fragment;
               if (videoFragment.adapter != null) {
                  Objects.requireNonNull(getActivity()).runOnUiThread( new Runnable() {
                     @Override
                     public void run() {
                        videoFragment.adapter.notifyDataSetChanged();
                     }
                  });
               }
            }
            int Counter = 0;
            for (String Item : selectionSlots) {
               Log.e("Couterr", "" + Counter);
               if (!Item.equals(""))
                  Counter++;
            }
            if (Counter != 0)
               doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));
            else
               doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
         }
      });
   }

   /**
    * rootView comes from onCreateView, so this must run after it. The ad container is always
    * hidden here.
    */
   public final void findViews() {
      RelativeLayout MainLayout = rootView.findViewById(R.id.root_layout);
      View ad_layout = rootView.findViewById(R.id.llAdContainer);
      ad_layout.setVisibility(View.GONE);
      tabLayout = rootView.findViewById(R.id.tab_layout);
      viewPager = rootView.findViewById(R.id.viewpager);
      selectedRecycler = rootView.findViewById(R.id.rvSelectedImages);
      doneButton = rootView.findViewById(R.id.btnDone);
   }

   /**
    * Offers two ways to crop. Auto crop joins every selected image path with
    * MyApplication.unknownBucketKey and hands the string to Utils.initialize. Manual crop opens
    * the crop screen with the given paths, the current sequence and the crop size.
    */
   public final void showCropDialog(String path) {

      AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);

      LayoutInflater inflater = getLayoutInflater();
      View exitDialog = inflater.inflate(R.layout.custom_croping_dialog, null);
      builder.setView(exitDialog);
      final AlertDialog dialog = builder.create();
      TextView TvMainTitle = exitDialog.findViewById(R.id.tvMainTitle);
      Button AutoCrop = exitDialog.findViewById(R.id.btnAutoCropDialog);
      Button ManualCrop = exitDialog.findViewById(R.id.btnManualCropDialog);
      AutoCrop.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Reads the static MyApplication.selectedImages directly rather than going through
            // app.getSelectedImages.
            if (MyApplication.selectedImages.size() > 0) {
               String ImgArr = "";
               for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
                  if (i == 0) ImgArr = MyApplication.selectedImages.get(i).getPath();
                  else
                     ImgArr = ImgArr + MyApplication.unknownBucketKey + MyApplication.selectedImages.get(i).getPath();
               }
               new Utils().initialize(context, ImgArr);
            } else
               Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
         }
      });
      ManualCrop.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(context, SampleCropingActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("hw", new int[]{cropWidth, cropHeight});
            intent.putExtra("seq", sequence);
            startActivity(intent);
            dialog.dismiss();
         }
      });
      dialog.show();
   }


   /**
    * Joins the paths of the crop entries whose files still exist, separated by "?", skipping any
    * that are null or missing. For example, three entries with the second file deleted give "a?c".
    * An empty crop list, or one with no existing files, shows a toast instead.
    */
   public final void sendToUnity() {

      if (MyApplication.cropPathList.size() != 0) {
         String imgPath = null;

         for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
            if (MyApplication.cropPathList.get(i).getPath() != null && new File(MyApplication.cropPathList.get(i).getPath()).exists()) {
               if (imgPath == null) {
                  imgPath = MyApplication.cropPathList.get(i).getPath();
               } else {
                  imgPath = imgPath + "?" + MyApplication.cropPathList.get(i).getPath();
               }
            }
         }

         // With no Unity activity running, this starts one, finishes the host and returns before
         // any message is sent.
         if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
               Intent startIntent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
               startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(startIntent);
               ((Activity) context).finish();
               return;
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }

         AppLog.logError("ArraySeq", "as : " + imgPath);
         AppLog.logDebug("Theme", "Path : " + imgPath);

         if (imgPath != null){
            // When the song list is loaded and there are at most six images, the whole template
            // data is sent with the pending unityPath as background music. The editor is then
            // shown, and unityPath is cleared so it is used only once.
            if (MyApplication.isSongListLoaded) {

                if (MyApplication.maxSelectionCount <= 6){

                   String BgMusicpath ="";
                   if (!MyApplication.getInstance().unityPath.equals("")){
                      BgMusicpath = MyApplication.getInstance().unityPath;
                   }

                   UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData",
                           MyApplication.buildUnityJson(context, imgPath, "","",
                                   "",BgMusicpath,""));

                   MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                   MyApplication.getInstance().unityPath="";
                }

            } else {
               // Otherwise, six or fewer images replace the template images with video mode turned
               // off, and more images are loaded as a slideshow.
               if (MyApplication.maxSelectionCount <= 6) {
                  MyApplication.getInstance().unityPlayerActivity.isVideoMode = false;
                  UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", imgPath);
               } else
                  UnityPlayer.UnitySendMessage("ImageTransection", "LoadImagesForSlideshow", imgPath);
            }
         }else {
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
            return;
         }
         // Closes the gallery activity held on MyApplication, but only after a non-null path was
         // sent.
         MyApplication.videoGalleryActivity.finish();
      } else
         Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
   }

   /**
    * Splits the selection into images already cropped and images still pending. A match means the
    * image path equals a crop entry's uri string, ignoring case. For example, selection [a, b, c]
    * with only b cropped gives cropPathList [b's entry], sequence "0" + separator + "2", and
    * pendingPath a + separator + c.
    */
   public void onDoneClicked() {
      AppLog.logError("checkdoneclick","" +app.getSelectedImages().size());
      if (app.getSelectedImages().size() != 0) {
         if (app.getSelectedImages().size() <= MyApplication.maxSelectionCount) {
            // Copies the list before clearing it so earlier crops can still be looked up. Entries
            // for images no longer selected are dropped.
            ArrayList<CropPathMap> cropedArr = new ArrayList<CropPathMap>(MyApplication.cropPathList);
            MyApplication.cropPathList.clear();

            int img_count = 0;
            for (ImageData temp : app.getSelectedImages()) {
               boolean isAlreadyCropped = false;
               int index = -1;
               for (int i = 0; i < cropedArr.size(); i++) {
                  CropPathMap temp1 = cropedArr.get(i);
                  if(temp.getPath().equalsIgnoreCase(temp1.getUri().toString())) {
                     isAlreadyCropped = true;
                     index = i;
                     break;
                  }
               }
               AppLog.logError("isCropped","  "+ isAlreadyCropped);
               if(!isAlreadyCropped) {
                  // sequence and pendingPath start together on the first pending image.
                  // pendingPath is reset to null after a crop launch, so the next done press
                  // starts fresh.
                  if (pendingPath == null) {
                     sequence = img_count + "";
                     pendingPath = temp.getPath();
                  } else {
                     sequence = sequence + MyApplication.unknownBucketKey + img_count;
                     pendingPath = pendingPath + MyApplication.unknownBucketKey + temp.getPath();
                  }
               } else {
                  MyApplication.cropPathList.add(cropedArr.get(index));
               }

               img_count++;
            }
            // Outside mode 0 or 3, the pending paths go straight to the SelectImage object in
            // Unity.
            if (mode == 0 || mode == 3){ // ENTERS NORMAL CROPING //

               if(pendingPath != null && !pendingPath.equals("")) {
                  // A limit of exactly 50 asks auto-or-manual first; any other limit opens the
                  // crop screen directly and finishes the host.
                  if (MyApplication.maxSelectionCount == 50) showCropDialog(pendingPath);
                  else {
                     Intent intent = new Intent(context, SampleCropingActivity.class);
                     AppLog.logDebug("TagSequence", "Sequence->" + sequence);
                     intent.putExtra("path", pendingPath);
                     intent.putExtra("seq", sequence);
                     intent.putExtra("hw", new int[]{cropWidth, cropHeight});
                     startActivity(intent);
                     ((Activity) context).finish();
                  }
                  pendingPath = null;
               }else {
                  AppLog.logDebug("TagTTT", "else done");
                  // Reached when every selected image already has a crop entry.
                  sendToUnity();
               }
            } else UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", pendingPath);
            return;
         } else if (app.getSelectedImages().size() > MyApplication.maxSelectionCount) {
            String message = "Please Remove " + (app.getSelectedImages().size() - MyApplication.maxSelectionCount) + " Images";
            return;
         } else {
            Toast.makeText(context, getString(R.string.selected) + MyApplication.maxSelectionCount + getString(R.string.img), Toast.LENGTH_SHORT).show();
         }

      } else
         Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
   }

   /**
    * Loads the gallery on a background thread, then builds the screen on the UI thread if any
    * bucket was found. Failures during setup show a toast, and the finally block always clears the
    * dialog reference.
    */
   @SuppressLint("StaticFieldLeak")
   public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

      @Override
      public Void doInBackground(Void... arrayLists) {
         app.loadGalleryImages();
         return null;
      }

      @Override
      public void onPostExecute(Void v) {
         super.onPostExecute(v);
         // The fragment may have detached while loading ran, and getChildFragmentManager or
         // getString would then throw.
         if (context != null && isAdded()) {
            try {
               if (app.getImagesMap() != null && app.getImagesMap().size() > 0) {
                  init();
                  bindListeners();
                  setupViewPager();
               } else
                  Toast.makeText(context, "No Images Found!", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
               Toast.makeText(context, "Unable to load images!", Toast.LENGTH_SHORT).show();
               Log.e("TagError", String.valueOf(ex.getMessage()), ex);
               ex.printStackTrace();
            }
            try {

               if (progressDialog != null && progressDialog.isShowing())
                  progressDialog.dismiss();

            } catch (IllegalArgumentException ex) {
               ex.printStackTrace();
            } catch (Exception ex) {
               ex.printStackTrace();
            } finally {
               progressDialog = null;
            }
         }
      }

      @Override
      public void onPreExecute() {
         super.onPreExecute();
         // The dialog is shown only over a live activity, and an existing dialog is reused.
         if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog == null) {
               progressDialog = new ProgressDialog(context);
               progressDialog.setCancelable(false);
               progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
         }
      }

   }

   /**
    * Replaces categoryKeys with the imagesByBucket keys, sorted without regard to case, then moves
    * the special buckets to the front. Page titles and tab labels use the folder name of each
    * bucket's first image, so every bucket needs at least one image.
    */
   public class CategoryPagerAdapter extends FragmentPagerAdapter {
      public CategoryPagerAdapter(FragmentManager fm, Context context) {
         super(fm);

         categoryKeys = new ArrayList<String>(app.imagesByBucket.keySet());
         Collections.sort(categoryKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
               // A null key compares equal to every other key, so it stays where the sort leaves
               // it.
               if (o1 != null && o2 != null) {
                  try {
                     return o1.compareToIgnoreCase(o2);
                  } catch (Exception e) {
                     e.printStackTrace();
                     return 0;
                  }
               }
               return 0;
            }
         });
         orderCategories();
      }

      @Override
      public int getCount() {
         return categoryKeys.size();
      }

      @Override
      public CharSequence getPageTitle(int position) {
         return app.getImagesForBucket(categoryKeys.get(position)).get(0).folderName;
      }

      @Override
      public Fragment getItem(int position) {
         // FragmentPagerAdapter calls this only when no page fragment with the matching switcher
         // tag exists yet, so each bucket's page is reused afterwards.
         return FolderVideoFragment.newInstance(categoryKeys.get(position));
      }

      public View createTabView(final int position) {
         View tabView = LayoutInflater.from(context).inflate(R.layout.category_items_dark_theme, null);
         TextView text = tabView.findViewById(R.id.textView1);
         text.setText(app.getImagesForBucket(categoryKeys.get(position)).get(0).folderName);
         return tabView;
      }
   }


   /**
    * Reloads the gallery after a resume and redraws only the visible tab's grid. The tabs
    * themselves are not rebuilt.
    */
   public class SelectionLoadTask extends AsyncTask<Void, Void, Void> {

      @Override
      public Void doInBackground(Void... voids) {
         app.loadGalleryImages();
         return null;
      }

      @Override
      public void onPostExecute(Void v) {
         super.onPostExecute(v);
         if (context != null && isAdded()) {
            try {
               if (viewPager != null) {
                  Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                  if (fragment != null) {
                     FolderVideoFragment videoFragment = (FolderVideoFragment) fragment;
                     if (videoFragment.adapter != null) {
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                              videoFragment.adapter.notifyDataSetChanged();
                           }
                        });
                     }
                  }
               }


               if (progressDialog != null && progressDialog.isShowing())
                  progressDialog.dismiss();

            } catch (IllegalArgumentException ex) {
               ex.printStackTrace();
            } catch (Exception ex) {
               ex.printStackTrace();
            } finally {
               progressDialog = null;
            }
         }
      }

      @Override
      public void onPreExecute() {
         super.onPreExecute();
         // Unlike ImageLoadTask, this shows the dialog without checking whether the activity is
         // finishing.
         if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
         }
         progressDialog.show();
      }
   }


}

/*
 * Shows the online slideshow bundles on the Unity player screen and marks each one as premium,
 * downloaded, downloading or selected. Tapping a downloaded bundle calls loadSlideshow. That
 * method decrypts and unzips the archive the first time, finds the audio and .unity3d files, and
 * sends their paths to Unity. Tapping a bundle that is not yet downloaded calls downloadSlideshow,
 * which starts a PRDownloader job whose callbacks write progress back into the model and refresh
 * the row. The list, the selected bundle id and the global download flag live on the activity and
 * the application object, not on the adapter. A new download starts only while
 * MyApplication.isDownloading is false.
 */
package com.lanmefen.international.unitymain.adapterpreview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.OnlineSlideshowModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;
import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class PreviewSlideshowParticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Host screen that supplies slideshowList, the rows shown here, and selectedBundleId, the
     * bundle currently loaded into Unity; this adapter reads and writes both.
     */
    public MainUnityPlayerActivity activity;
    /**
     * Supplies the directory that each new download is written into.
     */
    public AppFileUtils fileUtils;

    public PreviewSlideshowParticleAdapter( MainUnityPlayerActivity activity ) {
        this.activity = activity;
        fileUtils = new AppFileUtils();
    }

    @Override
    public int getItemCount ()
    {
        // The row count comes straight from the activity's list, so it changes as soon as that
        // list does.
        return activity.slideshowList.size();
    }

    @Override
    public void onBindViewHolder ( @NonNull RecyclerView.ViewHolder holder, int position )
    {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final OnlineSlideshowModel model = activity.slideshowList.get ( position );


        Log.d("isAvailableOffline",""+model.isAvailableOffline());
        // Holds the names of bundles unlocked by watching ads, joined with
        // MyApplication.separator; an empty string means none. The separator is escaped with a
        // backslash because String.split takes a regex, so a character such as "|" is matched
        // literally.
        String watchBundleAds = EPreferences.getInstance(activity)
                .getString("pref_key_watch_bundle_ads", "");

        String[] AddviewString = null;
        if (!watchBundleAds.equals("")) {
            try {
                AddviewString = watchBundleAds.split("\\" + MyApplication.separator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // bundles already unlocked by watching ads
        if (!(AddviewString == null) && Arrays.toString(AddviewString).contains(model.getName())) {
            // Arrays.toString gives text such as "[Rain, Sun]", so this is a substring test over
            // that text rather than an exact name match.
            model.setWatchAdsCount("0");

        }

        // The badge first follows the premium flag; the state branches below can override it, for
        // example by hiding it while downloading.
        if ( model.getIsPremium().equals ( "1" ) )
        {
            viewHolder.badge.setVisibility ( View.VISIBLE );
        }

        else
        {
            viewHolder.badge.setVisibility ( View.GONE );
        }


        // States are checked in priority order. A downloaded bundle hides both the download icon
        // and the ring. A downloading bundle shows the ring at the model's percent. Otherwise a
        // premium bundle shows only the badge and a free one shows the download icon.
        if ( model.isAvailableOffline() )
        {
            viewHolder.downloadIcon.setVisibility ( View.GONE );
            viewHolder.progress.setVisibility ( View.GONE );
        }
        else if ( model.isDownloading() )
        {
            viewHolder.downloadIcon.setVisibility ( View.GONE );
            viewHolder.progress.setVisibility ( View.VISIBLE );
            viewHolder.badge.setVisibility ( View.GONE );
            viewHolder.progress.setProgress ( model.getProgress() );
        }
        else
            {
                if ( model.getIsPremium().equals ( "1" ) )
                {
                    viewHolder.badge.setVisibility ( View.VISIBLE );
                    viewHolder.downloadIcon.setVisibility ( View.GONE );
                    viewHolder.progress.setVisibility ( View.GONE );

                }
                else
                {
                    viewHolder.badge.setVisibility ( View.GONE );
                viewHolder.downloadIcon.setVisibility ( View.VISIBLE );
                viewHolder.progress.setVisibility ( View.GONE );
            }
        }

        // Set in both branches because recycled views keep their old selected state; the highlight
        // moves when loadSlideshow's full refresh rebinds every row.
        if (activity.selectedBundleId.equals(model.getBundleId()))
        {
            viewHolder.container.setSelected(true);
        } else {
            viewHolder.container.setSelected(false);
        }

        // The loader_back colour fills the thumbnail until Picasso finishes loading.
        Picasso.get ()
                .load ( model.getThumbUrl() )
                .placeholder ( R.color.loader_back ).into ( viewHolder.thumbnail );
        viewHolder.title.setText ( model.getName() );

        viewHolder.thumbnail.setOnClickListener ( new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                // Counted on every tap, whatever the tap goes on to do.
                MyApplication.getInstance ().clickCount = MyApplication.getInstance ().clickCount + 1;
                // A downloaded bundle loads at once, and premiumBundleName records its name only
                // if it is premium. Any other bundle downloads only when no download is running
                // and the device is online; otherwise a toast is shown.
                if (model.isAvailableOffline()) {
                    if (model.getIsPremium().equals("1")) {
                        MyApplication.getInstance().premiumBundleName = model.getName();
                    } else {
                        MyApplication.getInstance().premiumBundleName = "";
                    }
                    loadSlideshow ( model );
                } else if(!MyApplication.isDownloading) {
                    if (!RequestHandler.isOnline(activity)) {
                        Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flag is set before the request, so a tap on another bundle gets the
                    // "previous downloading" toast. The row switches to the ring now instead of
                    // waiting for the first callback.
                    MyApplication.isDownloading = true;
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.badge.setVisibility(View.GONE);
                    viewHolder.progress.setVisibility(View.VISIBLE);

                    // The bind-time position is captured, and the callbacks check it against the
                    // list before touching the row.
                    downloadSlideshow(model, position);
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.previous_downloading),
                            Toast.LENGTH_LONG).show();
                }
            }
        } );

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder ( @NonNull ViewGroup parent, int viewType )
    {
        View v = LayoutInflater.from ( parent.getContext() ).inflate ( R.layout.item_slideshow_online, parent, false );
        return new MyViewHolder ( v );
    }

    /**
     * Downloads the model's URL into the app download directory. Each callback updates the model
     * only if position is still inside the list and the item there has the same download URL,
     * because the list may have changed during the download. When the check fails, the update is
     * dropped.
     */
    public final void downloadSlideshow ( final OnlineSlideshowModel model, final int position )
    {
        String dirPath = fileUtils.getDownloadDir();
        String fileName = MyApplication.getFileName(model.getFilePath());

        // The pause and cancel listeners do nothing; only start, progress, completion and error
        // change state.
        PRDownloader.download ( model.getDownloadUrl(), dirPath, fileName )
                .build()
                .setOnStartOrResumeListener ( new OnStartOrResumeListener()
                {
                    @Override
                    public void onStartOrResume ()
                    {
                        // the list may have changed since the download was started
                        if ( position < activity.slideshowList.size() )
                        {
                            if ( model.getDownloadUrl().equals (activity.slideshowList.get ( position ).getDownloadUrl() ) )
                            {
                                model.setDownloading ( true );
                                model.setAvailableOffline ( false );
                                notifyItemChanged ( position );
                            }
                        }
                    }
                } )
                .setOnPauseListener ( new OnPauseListener()
                {
                    @Override
                    public void onPause ()
                    {
                    }
                } )
                .setOnCancelListener ( new OnCancelListener()
                {
                    @Override
                    public void onCancel ()
                    {
                    }
                } )
                .setOnProgressListener ( new OnProgressListener()
                {
                    @Override
                    public void onProgress ( Progress progress )
                    {
                        if ( position < activity.slideshowList.size() )
                        {
                            if ( model.getDownloadUrl().equals(activity.slideshowList.get ( position ).getDownloadUrl() ) )
                            {
                                // Multiplying before dividing keeps integer math from truncating
                                // to zero: 3,500,000 of 7,000,000 bytes gives 350,000,000 /
                                // 7,000,000 = 50. A non-positive total reports 0.
                                long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                                Log.d("PrProgress",""+progressPercent);

                                Log.d("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                                model.setDownloading ( true );
                                model.setAvailableOffline ( false );
                                model.setProgress ( ( int ) progressPercent );

                                notifyItemChanged ( position );
                            }
                        }
                    }
                } )
                .start ( new OnDownloadListener()
                {
                    @Override
                    public void onDownloadComplete ()
                    {
                        Log.d ( "OnProgressListener", "Complete" );
                        // Cleared before the position check, so the global lock is released even
                        // when the row is gone.
                        MyApplication.isDownloading = false;

                        if ( position < activity.slideshowList.size() )
                        {
                            if ( model.getDownloadUrl().equals ( activity.slideshowList.get ( position ).getDownloadUrl() ) )
                            {
                                model.setDownloading ( false );
                                model.setAvailableOffline ( true );
                                notifyItemChanged ( position );
                            }
                        }
                    }

                    @Override
                    public void onError ( com.downloader.Error error )
                    {
                        Log.d ( "OnProgressListener", "Error" );
                        // On error the model goes back to not downloaded, so the row shows the
                        // download icon or badge again.
                        MyApplication.isDownloading = false;

                        if ( position < activity.slideshowList.size() )
                        {
                            if ( model.getDownloadUrl().equals ( activity.slideshowList.get ( position ).getDownloadUrl() ) )
                            {
                                model.setDownloading ( false );
                                model.setAvailableOffline ( false );
                                notifyItemChanged ( position );
                            }
                        }
                    }
                } );
    }

    /**
     * Drops the directory and the last extension: "/a/b/Rain.unity3d" becomes "Rain". An empty
     * path returns "".
     */
    public final String getFileNameWithoutExtension ( String songPath )
    {
        if (songPath.equals("")) {
            return "";
        }
        String songName = songPath.substring ( songPath.lastIndexOf ( "/" ) + 1 );
        return songName.substring ( 0, songName.lastIndexOf ( "." ) );
    }

    /**
     * Loads a downloaded bundle into Unity, and returns at once if it is already selected.
     * selectedBundleId is set before the file work and restored if unzipping fails, so the
     * highlight does not stay on a bundle that failed to load.
     */
    public final void loadSlideshow ( OnlineSlideshowModel model )
    {
        if ( activity.selectedBundleId.equals ( model.getBundleId() ) ) {
            return;
        }
        String previousBundleId = activity.selectedBundleId;
        activity.selectedBundleId = model.getBundleId();

        //decrypted file for sdcard bundle path
        File zipFile = new File(model.getZipPath());
        Log.i("TagZip", "ZipCatch->" + zipFile.getAbsolutePath());
        Log.i("TagZip", "ZipCatch1->" + new File(model.getFilePath()).getAbsolutePath());
        Log.i("TagZip", "ZipCatch2->" + new File(model.getUnzipPath()).getAbsolutePath());
        // A missing zip means first use: the downloaded file at filePath is decrypted to zipPath,
        // then unzipped. If unzipping fails the zip is deleted, so the next tap decrypts again. If
        // the zip exists but the unzip folder does not, only the unzip is repeated.
        if(!zipFile.exists()) {
            AppFileUtils.decryptFile(activity, new File(model.getFilePath()), zipFile);
            try {
                AppFileUtils.unzipFile(new File(model.getZipPath()), new File(model.getUnzipPath()));
            } catch (IOException e) {
                e.printStackTrace();
                zipFile.delete();
                activity.selectedBundleId = previousBundleId;
                return;
            }
        }else {
            File unZipDir = new File(model.getUnzipPath());
            Log.i("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if(!unZipDir.exists()) {
                try {
                    AppFileUtils.unzipFile(new File(model.getZipPath()), new File(model.getUnzipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    activity.selectedBundleId = previousBundleId;
                    return;
                }
            }
        }

        String finalMp3 = "";
        String finalUnity3d = "";

        // Contents are read from a subfolder named after the bundle. The last .mp3 or .wav file
        // and the last .unity3d file found are used. If the folder is missing, both paths stay "".
        File mainDir = new File ( model.getUnzipPath() + File.separator + model.getName() );
        File [] files = mainDir.listFiles();
        if ( files != null )
        {
            for ( File f : files )
            {
                if ( f.getName().endsWith ( ".mp3" ) || f.getName().endsWith ( ".wav" ) )
                {
                    finalMp3 = f.getAbsolutePath();
                }
                if ( f.getName().endsWith ( ".unity3d" ) )
                {
                    finalUnity3d = f.getAbsolutePath();
                }
            }

            Log.d ( "finalString", finalMp3 + "?" + finalUnity3d );
        }

        // This name, taken from the .unity3d file, is sent to Unity together with the bundle path.
        String finalUnityName = getFileNameWithoutExtension ( finalUnity3d );

        MyApplication.getInstance ().soundPath = finalMp3;

        // An empty loadedTheme sends LoadThemeFromStorage with four "?"-separated fields: bundle
        // path, bundle name, audio path and "1". Otherwise ChangeTheme gets only the path and
        // name. In UnitySendMessage the first argument names the GameObject and the second the
        // method.
        if(MyApplication.getInstance().loadedTheme.equals(""))
        {
            MyApplication.getInstance().themeParams = finalUnity3d + "?" + finalUnityName + "?" + finalMp3+"?"+"1";
            String message="LoadThemeFromStorage";
            String metodname="LoadSlideshowBundle";
            UnityPlayer.UnitySendMessage(metodname, message, MyApplication.getInstance().themeParams);
        }
        else
        {
            MyApplication.getInstance().themeParams = finalUnity3d + "?" + finalUnityName;
            String message="ChangeTheme";
            String metodname="LoadSlideshowBundle";
            UnityPlayer.UnitySendMessage(metodname, message, MyApplication.getInstance().themeParams);
        }

        // A full refresh rebinds both the previously selected row and the new one.
        notifyDataSetChanged();
    }

    /**
     * Holds the row views inflated from item_slideshow_online.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title;
        public RelativeLayout container;
        public ImageView thumbnail;
        public DonutProgress progress;
        public ImageView downloadIcon;
        public ImageView badge;

        public MyViewHolder ( View view )
        {
            super ( view );
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            container = view.findViewById(R.id.container);
            downloadIcon = view.findViewById(R.id.downloadIcon);
            progress = view.findViewById(R.id.progress);
            badge = view.findViewById(R.id.badge);
        }
    }
}

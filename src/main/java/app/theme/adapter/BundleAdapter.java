package app.theme.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppFileManager;
import app.media.AppLog;
import app.media.SlideshowPrefs;
import app.model.StoryItem;
import app.network.NetworkUtils;
import c.c.a_2;
import c.c.b_2;
import c.c.c_2;
import c.c.d_2;
import c.c.e_2;
import c.c.f_2;
import c.c.g_2;
import c.c.j;
import c.m.a.t;
import c.m.a.x;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class BundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MainUnityPlayerActivity activity;
    private AppFileManager zipHelper;

    public class BundleViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView thumbImage,downloadIcon,premiumIcon;
        DonutProgress downloadProgress;
        RelativeLayout thumbLayout;

        public BundleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tvCatName);
            thumbImage = view.findViewById(R.id.ivThumb);
            thumbLayout = view.findViewById(R.id.rvThumb);
            downloadIcon = view.findViewById(R.id.ivDownload);
            downloadProgress = view.findViewById(R.id.donut_progress);
            premiumIcon = view.findViewById(R.id.ivPremium);
        }
    }


    public BundleAdapter(MainUnityPlayerActivity activity) {
        this.activity = activity;
        zipHelper = new AppFileManager();
    }


    @Override
    public int getItemCount() {
        return activity.currentTemplateItems.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_particle_bundle_item, parent, false);
        return new BundleViewHolder(view);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {

        final BundleViewHolder holder = (BundleViewHolder) holder1;
        final StoryItem item = activity.currentTemplateItems.get(position);

        AppLog.logError("isAvailableOffline",""+item.k());

        String[] adWatchedTrack = null;
        String watchBndlAds = SlideshowPrefs.open(activity).getString("pref_key_watch_bundle_ads", "");

        if (!watchBndlAds.equals("")) {
            try {
                adWatchedTrack = watchBndlAds.split("\\" + MyApplication.unknownBucketKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adWatchedTrack != null)
            if (Arrays.toString(adWatchedTrack).contains(item.b())) {
                item.D("0");
            }

        if (item.i().equals("1")) {
            holder.premiumIcon.setVisibility(View.VISIBLE);
        } else {
            holder.premiumIcon.setVisibility(View.GONE);
        }

        if (!item.k()) {
            if (item.l()) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.premiumIcon.setVisibility(View.GONE);
                holder.downloadProgress.setProgress(item.c());
            } else {
                if (!item.i().equals("1")) {
                    holder.premiumIcon.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                }
                holder.downloadProgress.setVisibility(View.GONE);
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
        }

        if (activity.lastFeature.equals(item.a())) {
            holder.thumbLayout.setSelected(true);
        } else {
            holder.thumbLayout.setSelected(false);
        }

        x imageRequest = t.g().l(item.d());
        imageRequest.f(R.color.card_bg_color);
        imageRequest.d(holder.thumbImage);
        holder.titleText.setText(item.b());

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.k()) {

                    if(item.i().equals("1"))
                        MyApplication.getInstance().templateKey = item.b();
                    else
                        MyApplication.getInstance().templateKey = "";


                    loadSlideshowBundle(item);
                } else {
                    if (!MyApplication.isUnityLoaded) {
                        if (NetworkUtils.isOnline(activity)) {

                            MyApplication.isUnityLoaded = true;
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.premiumIcon.setVisibility(View.GONE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            downloadBundle(item, position);
                        } else {
                            Toast.makeText(activity, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    private void downloadBundle(final StoryItem item, final int position) {
        c.c.r.a_2 task = g_2.b(item.j(), zipHelper.getThemeSongDir(), MyApplication.getFileName(item.h())).a();

        task.F(new f_2() {
            @Override
            public void a() {
                if (position < activity.currentTemplateItems.size()) {
                    if (item.j().equals(activity.currentTemplateItems.get(position).j())) {
                        item.q(true);
                        item.n(false);
                        notifyItemChanged(position);
                    }
                }
            }
        });
        task.D(new d_2() {
            @Override
            public void onPause() {
            }
        });
        task.C(new b_2() {
            @Override
            public void onCancel() {
            }
        });
        task.E(new e_2() {
            @Override
            public void a(j progress) {
                if (position < activity.currentTemplateItems.size()) {
                    if (item.j().equals(activity.currentTemplateItems.get(position).j())) {
                        long progressPercent = progress.c * 100 / progress.d;
                        AppLog.logError("PrProgress", "" + progressPercent);
                        AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.c + "  totalBytes :-  " + progress.d);
                        item.q(true);
                        item.n(false);
                        item.u((int) progressPercent);
                        notifyItemChanged(position);
                    }
                }
            }
        });


        task.K(new c_2() {
            @Override
            public void a() {
                AppLog.logError("OnProgressListener", "Complete");
                MyApplication.isUnityLoaded = false;
                if (position < activity.currentTemplateItems.size()) {
                    if (item.j().equals(activity.currentTemplateItems.get(position).j())) {
                        item.q(false);
                        item.n(true);
                        notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void b(a_2 error) {
                AppLog.logError("OnProgressListener", "Error");
                MyApplication.isUnityLoaded = false;
                if (position < activity.currentTemplateItems.size()) {
                    if (item.j().equals(activity.currentTemplateItems.get(position).j())) {
                        item.q(false);
                        item.n(false);
                        notifyItemChanged(position);
                    }
                }
            }
        });
    }

    private void loadSlideshowBundle(StoryItem item) {
        if (activity.lastFeature.equals(item.a()))
            return;
        activity.lastFeature = item.a();


        File tempZip = new File(item.g());
        AppLog.logDebug("TagZip", "ZipCatch->" + tempZip.getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch1->" + new File(item.h()).getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch2->" + new File(item.e()).getAbsolutePath());

        if (!tempZip.exists()) {
            AppFileManager.decryptToFile(activity, new File(item.h()), tempZip);
            try {
                AppFileManager.unzip(new File(item.g()), new File(item.e()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File unZipDir = new File(item.e());
            AppLog.logDebug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                try {
                    AppFileManager.unzip(new File(item.g()), new File(item.e()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        File _file = new File(item.e() + File.separator + item.b());
        String finalString = "";
        String finalBundle = "";
        File particleDir = _file;
        File[] listFiles = particleDir.listFiles();
        if (listFiles != null) {
            for (File f : listFiles) {
                if (f.getName().endsWith(".mp3") || f.getName().endsWith(".wav")) {
                    finalString = f.getAbsolutePath();
                }
                if (f.getName().endsWith(".unity3d")) {
                    finalBundle = f.getAbsolutePath();
                }
            }
            AppLog.logError("finalString", finalString + "?" + finalBundle);
        }
        String bundlesNameWithUrl = finalBundle;
        String bundleName = fileNameWithoutExtension(bundlesNameWithUrl);
        MyApplication.getInstance().videoPath = finalString;
        if (MyApplication.getInstance().particleDetails.equals("")) {
            MyApplication.getInstance().musicPath = bundlesNameWithUrl + "?" + bundleName + "?" + finalString + "?" + 1;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().musicPath);
        } else {
            MyApplication.getInstance().musicPath = bundlesNameWithUrl + "?" + bundleName;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeTheme", MyApplication.getInstance().musicPath);
        }
        notifyDataSetChanged();
    }

    private String fileNameWithoutExtension(String path) {
        String fileName = "";
        if (path.equals("")) {
            fileName = "";
        } else {
            fileName = path.substring(path.lastIndexOf("/") + 1);
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }

}

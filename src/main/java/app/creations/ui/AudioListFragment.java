/*
 * Shows the MP3 files stored in one subfolder of the app folder, reading them from MediaStore.
 * newInstance packs the folder name and tab into arguments. onCreateView reads them, binds the
 * views, picks the empty-state text by folder, then calls init, which runs the MediaStore query on
 * the calling thread and passes the result to SavedMusicAdapter. context is set in onAttach and
 * must be in place before onCreateView, since both the query and the adapter use it.
 */
package app.creations.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.MediaItem;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.adapter.SavedMusicAdapter;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class AudioListFragment extends Fragment {

    public String folderName;
    public SavedMusicAdapter adapter;
    public Context context;
    public RelativeLayout loadingLayout;
    public EmptyRecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public TextView emptyText;
    public ArrayList<MediaItem> audioList;
    public Toolbar toolbar;
    /**
     * Stays -1 until readArguments runs; after that, a Bundle without the key gives 0.
     */
    public int tab = -1;

    /**
     * The framework needs this public no-argument constructor to recreate the fragment, so all
     * setup comes from the arguments Bundle.
     */
    public AudioListFragment() {
        new Handler();
    }

    public int getTab() {
        return tab;
    }

    /**
     * Arguments survive fragment recreation, unlike fields set directly, so folder and tab are
     * passed this way.
     */
    public static AudioListFragment newInstance(String creationType, int tab) {

        Bundle args = new Bundle();
        args.putString("folderName", creationType);
        args.putInt("tab", tab);

        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public ArrayList<MediaItem> loadAudioFiles() {

        // Raw MediaStore column names; values are later fetched by name through the
        // MediaStore.Audio.Media constants, so the order here does not matter.
        String[] p = new String[]{"_id", "title", "artist", "_data", "duration", "_size", "is_music", "album_id"};

        ArrayList<MediaItem> audioList = new ArrayList<>();

        ContentResolver contentResolver;
        Cursor c = null;
        try {
            contentResolver = context.getContentResolver();

            Uri audioUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // LIKE with % on both sides is a substring match anywhere in the file path. For
            // example, app folder "/sdcard/App" and folderName "Cut" give "%/sdcard/App/Cut%",
            // which also matches files in deeper subfolders.
            String condition = android.provider.MediaStore.Audio.Media.DATA + " like ?";
            String[] conditionArgs = new String[]{"%" + MyApplication.appFolder.getAbsolutePath() + File.separator + folderName + "%"};


            c = contentResolver.query(audioUri, p, condition,
                    conditionArgs, null);

            // A null cursor means the query itself failed; the method then returns the empty list.
            if (c == null) {
                // query failed
            } else if (!c.moveToFirst()) {
                // no media on the device
                AppLog.logError("cursor", c.getCount() + "");
                // When a query matches nothing, this returns null, not an empty list, and init
                // hands that null to the adapter.
                if (c.getCount() == 0) {
                    c.close();
                    audioList = null;
                    return audioList;


                }
            } else {
                AppLog.logError("cursor", c.getCount() + "");
                do {
                    int id = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String arts = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String audioSource = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // DURATION is in milliseconds; it is read as int and widened to long.
                    long dur = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    long size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    int isMusic = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                    long album_id = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    Uri sArtworkUri = Uri
                            .parse("content://media/external/audio/albumart");

                    Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

                    String url_cover = uri.toString();

                    // A row is kept only if it is flagged as music and its path ends in ".mp3"
                    // (case-sensitive). A null, empty or "<unknown>" title becomes "unknown". Only
                    // an empty or "<unknown>" artist is replaced, so a null artist stays null.
                    if (isMusic != 0) {
                        if (title == null || title.equals("<unknown>") || title.equals("")) {
                            title = "unknown";
                        }
                        if ("<unknown>".equals(arts) || "".equals(arts)) {
                            arts = "unknown";
                        }
                        if (audioSource != null && audioSource.endsWith(".mp3")) {
                            audioList.add(createAudio(id, title, arts, audioSource, dur, url_cover));
                        }
                    }
                } while (c.moveToNext());
                AppLog.logError("getAllAudio", "close");
                c.close();
            }
            return audioList;
        } catch (Exception e) {
            e.printStackTrace();
            return audioList;
        } finally {
            // Closes the cursor on every exit path that left it open, including exceptions thrown
            // mid-loop.
            if (c != null && !c.isClosed()) c.close();
        }
    }

    /**
     * The size from the query is not passed in, so items carry no size. Every item starts
     * unselected.
     */
    public final MediaItem createAudio(int id, String title, String arts, String audioSource, long duration, String cover_url) {

        MediaItem item = new MediaItem();
        AppLog.logError("audioName", title);
        item.setId(id);
        item.setTitle(title);
        item.setArtist(arts);
        item.setPath(audioSource);
        item.setDuration(duration);
        item.setAlbumArt(cover_url);
        item.setSelected(false);

        return item;
    }

    /**
     * With null args, folderName stays null, and onCreateView then calls equals on it. Instances
     * made through newInstance always carry both keys.
     */
    public final void readArguments(Bundle args) {

        if (args != null) {
            folderName = args.getString("folderName");
            tab = args.getInt("tab");
        }

    }

    /**
     * The loading layout is hidden only after the adapter is attached. The adapter also gets this
     * fragment as a back-reference.
     */
    public void setupAdapter() {
        AppLog.logDebug("EPEP", "settingAdapter() called");
        adapter = new SavedMusicAdapter(context, audioList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_audio_creation, container, false);
        readArguments(getArguments());
        loadingLayout = view.findViewById(R.id.rltLoadSoundBlank);
        emptyLayout = view.findViewById(R.id.rl_novideo);
        recyclerView = view.findViewById(R.id.emptyRecyclerView);
        toolbar = view.findViewById(R.id.toolbar);
        emptyText = view.findViewById(R.id.tvWhoops);
        toolbar.setVisibility(View.GONE);
        view.findViewById(R.id.rlToolbar).setVisibility(View.GONE);
        // Only these two folders get a custom message; any other folder keeps the layout's default
        // text.
        if (folderName.equals(AppFileManager.mp3CutterFolder)) {
            emptyText.setText("It's seems to be you haven't cut any audio yet !!!");
        } else if (folderName.equals("Lumo Ringtone")) {
            emptyText.setText("It's seems to be you haven't save any ringtone yet !!!");
        }
        ((LinearLayout) view.findViewById(R.id.llAdContainer)).setVisibility(View.GONE);

        // init needs the views bound above and folderName read from arguments, so it must run
        // last.
        init();
        return view;
    }

    public final void init() {

        // The list must be loaded before setupAdapter, which passes audioList to the adapter.
        audioList = loadAudioFiles();
        recyclerView.setEmptyView(emptyLayout);
        recyclerView.setHasFixedSize(true);
        setupAdapter();
    }


}

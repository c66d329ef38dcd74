/*
 * Lists the device's videos grouped by parent folder and shows one tab per folder. onCreateView
 * starts LoadVideosTask. Its background step runs loadVideos, which scans the WhatsApp status
 * folders and then the MediaStore video table, filling folderInfos and videosByFolder under ids
 * from hashFolderPath. The task then orders those ids into folderIds. Back on the UI thread,
 * setupTabs gives the maps to FolderPagerAdapter, which creates a VideoFolderFragment per folder
 * id. The context from onAttach must be set before loading starts.
 */
package app.gallery.folders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.MediaItem;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.view.CustomViewPager;
import com.r15.provideomaker.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;


public class LocalVideoFragment extends Fragment {


    public CustomViewPager viewPager;

    public FolderPagerAdapter pagerAdapter;
    public TextView emptyText;
    public TabLayout tabLayout;
    public RelativeLayout progressLayout;
    public Context context;
    /**
     * Folder id to display info. Each loadVideos call rebuilds it, and its size is the tab count.
     */
    public Map<Integer, FolderInfo> folderInfos;
    /**
     * Folder id to that folder's videos, in the order they were found: status files first, then
     * MediaStore rows by descending path.
     */
    public Map<Integer, List<MediaItem>> videosByFolder;
    /**
     * Tab order for the pager: position i shows folder folderIds.get(i). It stays null until the
     * load task's background step fills it.
     */
    public ArrayList<Integer> folderIds = null;
    public static LocalVideoFragment newInstance() {

        return new LocalVideoFragment();
    }

    /**
     * Set to the parent folder id of each status video loaded, so the last one wins, and the
     * folder with that id becomes the first tab. It stays -1 when no status video is found.
     */
    public int currentFolderId = -1;
    public SimpleDateFormat dateFormat;



    /**
     * Joins two arrays with the first array's elements first; e.g. lengths 3 and 2 give a
     * 5-element array. A null first array returns the second unchanged. The second must be
     * non-null, which the caller checks before calling.
     */
    public final File[] arrCopy(File[] srcArr1, File[] srcArr2) {
        if (srcArr1==null)return srcArr2;
        File[] destAarr = new File[srcArr1.length + srcArr2.length];

        int i=0;
        for (File s : srcArr1) {
            destAarr[i++]=s;
        }
        for (File s : srcArr2) {
            destAarr[i++]=s;
        }
        return destAarr;
    }
    /**
     * Rebuilds the video list and both folder maps from scratch. Returns status videos plus
     * MediaStore rows when the query yields rows. Returns just what was collected if the cursor is
     * null or an exception escapes. Returns null when the query yields zero rows, while the maps
     * keep any status entries added.
     */
    public List<MediaItem> loadVideos() {


        folderInfos = new ConcurrentHashMap<>();
        videosByFolder = new ConcurrentHashMap<>();

        // Columns fetched per row; only id, title, artist, data and duration go into a MediaItem.
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.ALBUM,
        };


        List<MediaItem> videos = new ArrayList<>();
        Log.e("ListBforeW",videos.size()+"");

        String wp;


        // WhatsApp and WhatsApp Business status videos first
        try {
            // Newer storage keeps WhatsApp media under Android/media; when that folder is missing,
            // the top-level WhatsApp folder is used instead.
            if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator+ "/Android/media/com.whatsapp/WhatsApp/Media").exists()) {
                wp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/";
            } else {
                wp =Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/" ;
            }
            // listFiles returns null when the folder is missing or unreadable, hence the null
            // checks below.
            File [] files = new File(wp).listFiles();

            // Business status files are appended after the regular ones, so when any business mp4
            // exists, currentFolderId ends on that folder.
            File []businessStatusFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/.Statuses/").listFiles();

            if(businessStatusFiles!=null) {
                files = arrCopy(files,businessStatusFiles);
            }

            MediaItem mediaItem = null;
            if (files != null) {
                if (files != null && files != null) {
                    for (File f : files) {
                        if (f.getName().endsWith(".mp4")) {
                            // read the video duration

                             MediaPlayer mpa = MediaPlayer.create(context, Uri.fromFile(f));
                            // MediaPlayer.create returns null when the file can't be opened for
                            // playback, and such files are skipped. The player is released as soon
                            // as the duration (milliseconds) is read.
                            if (mpa == null) {
                                continue;
                            }
                            int duration = mpa.getDuration();
                            mpa.release();

                            // Status files get id -1 and no artist. The title is the file name,
                            // and the absolute path is passed as both data and path.
                            mediaItem = createVideo(-1, f.getName(), "",f.getAbsolutePath() , duration, f.getAbsolutePath());

                            videos.add(mediaItem);

                            Log.e("ListBforeW",f.getParentFile().getAbsolutePath()+"");

                            File parentFolder = f.getParentFile();
                            int parentId = hashFolderPath(parentFolder.getAbsolutePath(), parentFolder.getName());
                            currentFolderId = parentId;
                            Log.e("ListBforeWhId","IdOfAudDir : "+parentId);
                            // Both branches add the folder only when it is absent, so a folder
                            // seen twice keeps its first FolderInfo.
                            if(folderInfos!=null && folderInfos.size() == 0){
                                folderInfos.put(parentId, new FolderInfo(parentFolder.getName(),parentFolder.getAbsolutePath()));
                            }else if(folderInfos.get(parentId) == null){
                                folderInfos.put(parentId, new FolderInfo(parentFolder.getName(),parentFolder.getAbsolutePath()));
                            }

                            List<MediaItem> videoList = null;
                            // Put-if-absent for the folder's list: every branch leaves a list
                            // mapped to parentId, so the add below never meets null.
                            if (videosByFolder.size() == 0) {
                                videosByFolder.put(parentId, new ArrayList<MediaItem>());
                                videoList = videosByFolder.get(parentId);

                            } else if (videosByFolder.get(parentId) == null) {
                                videosByFolder.put(parentId, new ArrayList<MediaItem>());
                                videoList = videosByFolder.get(parentId);
                            } else {
                                videoList = videosByFolder.get(parentId);
                            }
                            videoList.add(mediaItem);
                        }
                    }

                }
            }

        }catch (Exception e){
            // A failure in the status scan is logged, and the MediaStore scan still runs with
            // whatever was collected.
            e.printStackTrace();
        }

        Log.e("ListBforeW",videos.size()+" : After");


        Cursor musicCursor = null;
        try {
            ContentResolver musicResolver = context.getContentResolver();
            // The string is passed as the query's sort order, so rows come back by file path
            // descending; e.g. /sdcard/Movies comes before /sdcard/DCIM.
            String selection = "";

            selection = selection + MediaStore.Video.Media.DATA + " DESC";

            // No selection is given, so every row of the external video table is read, and
            // filtering happens per row below.
            musicCursor = musicResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    selection);
            if (musicCursor != null) {
                if (musicCursor.getCount() != 0) {
                    while (musicCursor.moveToNext()) {
                        // Per-row try: a row that throws, such as one with a null path, is logged
                        // and skipped without ending the loop.
                        try {
                        int id = musicCursor.getInt(musicCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        String title = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                        String data = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        // The duration is read with getInt and widened to long.
                        long duration = musicCursor.getInt(musicCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        long size = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

                        long albumId = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Video.Media._ID));


                        // Only .mp4 paths that still exist on disk are kept. The suffix test is
                        // case-sensitive, so "clip.MP4" is skipped.
                        if (data.endsWith(".mp4")) {
                            if(new File(data).exists()) {
                                // The duration goes in createVideo's size parameter, which stores
                                // it as the duration.
                                MediaItem audioChild = createVideo(id, title, artist, data, duration, data);

                                videos.add(audioChild);


                                // Grouping mirrors the status scan, with the same id function and
                                // put-if-absent steps, so a MediaStore video in an already seen
                                // folder joins that folder's tab.
                                File parentFolder = new File(data).getParentFile();
                                int parentId = hashFolderPath(parentFolder.getAbsolutePath(), parentFolder.getName());


                                if (folderInfos.size() == 0) {
                                    folderInfos.put(parentId, new FolderInfo(parentFolder.getName(), parentFolder.getAbsolutePath()));
                                } else if (folderInfos.get(parentId) == null) {
                                    folderInfos.put(parentId, new FolderInfo(parentFolder.getName(), parentFolder.getAbsolutePath()));
                                }

                                List<MediaItem> videoList1 = null;
                                if (videosByFolder.size() == 0) {
                                    videosByFolder.put(parentId, new ArrayList<MediaItem>());
                                    videoList1 = videosByFolder.get(parentId);

                                } else if (videosByFolder.get(parentId) == null) {
                                    videosByFolder.put(parentId, new ArrayList<MediaItem>());
                                    videoList1 = videosByFolder.get(parentId);
                                } else {
                                    videoList1 = videosByFolder.get(parentId);
                                }
                                videoList1.add(audioChild);


                            }
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    musicCursor.close();
                    // With zero rows this returns null instead of the status list built above; the
                    // finally block still runs.
                    return null;
                }
                Log.e("getAllAudio", "close");
                musicCursor.close();
            } else {
                // A null cursor returns the status videos alone.
                return videos;
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Closes the cursor on every exit path, including the early returns.
            if (musicCursor != null) {
                musicCursor.close();
            }
        }
        return videos;

    }

    /**
     * Runs loadVideos off the main thread and passes control to setupTabs on it. The raw AsyncTask
     * type carries no typed params or result.
     */
    public class LoadVideosTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Runs on a worker thread. The maps and folderIds are written here and read by the UI
            // only after onPostExecute.
            videos = loadVideos();


            // the folder of the status videos becomes the first tab
            folderIds = new ArrayList<>();
            if (folderInfos != null) {
                // ConcurrentHashMap keeps no fixed key order, so apart from the status folder, tab
                // order is whatever order the map yields.
                Integer[] folderKeysInteger = folderInfos.keySet().toArray(new Integer[folderInfos.size()]);

                for (int folderKey : folderKeysInteger) {

                    // Inserting at index 0 puts the status folder first; e.g. keys [a, s, b] with
                    // s == currentFolderId give [s, a, b].
                    if (folderKey == currentFolderId) {
                        folderIds.add(0, folderKey);
                    } else {
                        folderIds.add(folderKey);
                    }
                }
            }




            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Runs on the main thread after the background step, so views can be touched here.
            setupTabs();

        }


    }


    public List<MediaItem> videos;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_local_music_video, container, false);
        // mm:ss in GMT formats a millisecond duration as minutes and seconds with no zone offset;
        // e.g. 125000 ms gives "02:05", where a +05:30 zone would give "32:05".
        dateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tab_layout);
        progressLayout = view.findViewById(R.id.rl_load_sound_activity);
        emptyText = view.findViewById(R.id.tv_no_music_found);
        // Loading starts only after the views are bound, since startLoading and setupTabs touch
        // progressLayout, viewPager and tabLayout.
        startLoading();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Shows the progress overlay and runs a new LoadVideosTask; setupTabs hides the overlay when
     * the task finishes.
     */
    public void startLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        new LoadVideosTask().execute();
    }

    /**
     * Builds the tabs from folderInfos and folderIds, or shows the empty text and a toast when no
     * folder was found. The progress overlay is hidden on both paths and on any exception.
     */
    public void setupTabs() {

        try{

        if (folderInfos != null && folderInfos.size() > 0) {
            emptyText.setVisibility(View.GONE);
            pagerAdapter = new FolderPagerAdapter(getChildFragmentManager(),context);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // An offscreen limit equal to the tab count keeps every folder page alive once
            // created, so switching tabs doesn't rebuild them.
            viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Custom views are set after setupWithViewPager, which creates the tabs from the
                // adapter's page titles.
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
            Toast.makeText(context, "No Video found on mobile", Toast.LENGTH_SHORT).show();
        }
        progressLayout.setVisibility(View.GONE);
    }catch (Exception e){
            e.printStackTrace();
            progressLayout.setVisibility(View.GONE);
        }
    }




    /**
     * Holds only the folder's display name; the path argument is not stored.
     */
    public class FolderInfo {
        public String folderName;

        public FolderInfo(String folderName, String folderPath) {
            super();
            this.folderName = folderName;
        }



        public String getFolderName() {
            return folderName;

        }
    }


    // Folder id: hash code of the MD5 hex digest of "folderPath/folderName"
    public static int hashFolderPath(String folderPath, String folderName) {

        // The name is appended to the path, so folder /sdcard/DCIM hashes "/sdcard/DCIM/DCIM". The
        // same folder always maps to the same id.
        String path = folderPath + File.separator + folderName;
        MessageDigest digest = null;

        byte[] hash = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected to run.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        digest.update(path.getBytes(StandardCharsets.UTF_8));
        hash = digest.digest();

//convert the byte to hex format
        StringBuilder builder = new StringBuilder(2 * hash.length);
        for (byte b : hash) {
            // Masking turns the signed byte into 0..255. Values below 0x10 get a leading zero so
            // each byte is exactly two hex digits; e.g. 0x0a becomes "0a".
            int i = b & 0xFF;
            if (i < 0x10) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(i));
        }

        // The 32-character hex string becomes an int through String.hashCode, so the id may be
        // negative.
        return builder.toString().hashCode();
    }





    /**
     * Builds an unselected MediaItem. setPath runs twice, so path overrides data, and both callers
     * pass the same string for each. The value in size is stored as the duration.
     */
    public final MediaItem createVideo(int id, String title, String artist, String data, long size, String path) {
        MediaItem music = new MediaItem();
        music.setId(id);
        music.setTitle(title);
        music.setArtist(artist);
        music.setPath(data);
        music.setDuration(size);
        music.setPath(path);

        music.setSelected(false);
        return music;
    }



    /**
     * Maps pager positions to folders through folderIds. getCount uses folderInfos.size(), which
     * matches because folderIds holds one entry per key of that map.
     */
    public class FolderPagerAdapter extends FragmentPagerAdapter {


        public FolderPagerAdapter(FragmentManager fm, Context context) {
            super(fm);

        }

        @Override
        public int getCount() {

            return folderInfos.size();

        }

        @Override
        public CharSequence getPageTitle(int position) {
            int folderIdKey = folderIds.get(position);
            return folderInfos.get(folderIdKey).getFolderName();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its folder id and its tab position as arguments.
            return VideoFolderFragment.newInstance(folderIds.get(position),position);
        }

        public View getTabView(int position) {
            // Inflated without a parent; TabLayout attaches it once it is set as the tab's custom
            // view.
            View customView = LayoutInflater.from(context).inflate(R.layout.category_items_dark_theme, null);
            TextView tab = customView.findViewById(R.id.textView1);
            // Any folder named .Statuses, ignoring case, is shown as "Whatsapp Status". The
            // regular and business status folders both carry that name, so both get the label.
            tab.setText(folderInfos.get(folderIds.get(position)).getFolderName().equalsIgnoreCase(".Statuses") ? "Whatsapp Status" : folderInfos.get(folderIds.get(position)).getFolderName());

            return customView;
        }
    }

}

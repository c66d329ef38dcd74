/*
 * Scans the device's external video store in the background, keeps only existing .mp4 files that
 * have a duration, and groups them into folders keyed by an int hash. FillSongCatDataTask picks a
 * scan method by SDK level, which fills videos, dirData and videosByDir, and then builds dirOrder.
 * Back on the main thread, setupTabs turns each folder into a tab whose page is a
 * SongFolderFragmentVideoN. PagerAdapter reads dirData and dirOrder directly, so both must be
 * filled before setupTabs runs. The static fields are shared by every instance and are reset each
 * time the view is created.
 */
package com.lanmefen.international.videogalleryinternational.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.R;
import com.lanmefen.international.view.CustomViewPager;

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

public class VideoFragmentN extends Fragment {
    /**
     * Static, so shared across instances; onCreateView sets selectedTab, currentDirId and
     * currentIndex back to -1.
     */
    public static int selectedTab = 0;
    public static boolean isLoaded = false;
    public static int currentDirId = -1;
    public static int currentIndex = -1;
    /**
     * Projection for both scans; rows come back newest first because of the DATE_ADDED DESC sort.
     */
    public static String[] videoColumns = new String[]{MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN};
    public List<com.lanmefen.international.model.MusicRes> videos;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Folder hash to folder label and first path, rebuilt from scratch by each scan; concurrent
     * maps because they are written on the background thread and read on the main thread.
     */
    public Map<Integer, MusicDirData> dirData;
    public Map<Integer, List<com.lanmefen.international.model.MusicRes>> videosByDir;
    public PagerAdapter pagerAdapter;
    public SimpleDateFormat timeFormat;
    public RelativeLayout loadingLayout;
    public TextView emptyText;
    public Context context;
    /**
     * Tab order of folder hashes; it is null until doInBackground has run, and getItem, getTabView
     * and getPageTitle all index into it.
     */
    public ArrayList<Integer> dirOrder = null;
    public int preferredDirId = -1;
    public boolean paused = false;

    public static VideoFragmentN newInstance() {
        return new VideoFragmentN();
    }

    /**
     * Queries the single "_data" column for one content uri and returns its value from the first
     * row; the cursor is closed in finally even when the column lookup throws. Callers pass
     * getActivity(), because the context is cast to Activity.
     */
    public static String getDataPath(Context context, Uri uri) {
        String[] proj = {"_data"};
        Cursor cursor = ((Activity) context).getContentResolver().query(uri, proj, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Turns a folder into an int key. It joins path and title with File.separator, takes the MD5
     * of the UTF-8 bytes, and writes the 16 digest bytes as 32 lowercase hex chars. It then
     * returns String.hashCode of that text, so the same path and title always give the same key.
     */
    public static int dirHash(String path, String title) {
        String path1 = path + File.separator + title;
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(path1.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected to run in
            // practice.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);

        for (byte b : digest) {
            // Bytes below 16 get a leading zero, so 0x0a becomes "0a" rather than "a" and every
            // byte adds exactly two characters.
            if ((b & 255) < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 255));
        }
        return sb.toString().hashCode();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_home_video, container, false);

        try {
            // Clears the static selection state so a recreated view does not inherit the previous
            // folder or tab.
            currentIndex = -1;
            currentDirId = -1;
            selectedTab = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Formatting in GMT means a millisecond count prints as elapsed mm:ss with no zone offset;
        // for example, 95000 gives 01:35.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        loadingLayout = view.findViewById(R.id.layout_loading);
        emptyText = view.findViewById(R.id.empty_text);
        // The scan starts only after loadingLayout and emptyText are bound, since startLoading and
        // setupTabs both use them.
        startLoading();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scan used on SDK 29. Each run replaces dirData and videosByDir. The folder key is built from
     * the resolved path with the d() text removed, plus the bucket display name.
     */
    public List<com.lanmefen.international.model.MusicRes> queryVideosQ() {
        dirData = new ConcurrentHashMap<>();
        videosByDir = new ConcurrentHashMap<>();
        List<com.lanmefen.international.model.MusicRes> videoSet = new ArrayList<>();
        try {
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoColumns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return videoSet;
            }
            // Zero rows returns null rather than an empty list, so videos can be null after the
            // task, while a missing cursor gives an empty list.
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            while (true) {
                // A failure on one row is printed and the loop moves to the next row, so one bad
                // entry drops only that video.
                try {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    int col1 = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int col2 = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                    String bucketName = cursor.getString(col1);
                    String bucketId = cursor.getString(col2);
                    String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    Log.i("STORAGE", "duration : " + duration);
                    String bucketId2 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));

                    Uri mediaUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                    // The result of a() on this wrapper is only logged and does not decide whether
                    // the row is kept.
                    androidx.documentfile.provider.DocumentFile fictionalFile = androidx.documentfile.provider.DocumentFile.b(getActivity(), mediaUri);

                    if (fictionalFile != null && fictionalFile.a()) {
                        Log.i("STORAGE", "Fictional file exists");
                    }

                    Log.i("viewDiewctory", "fictionalFile.getUri().getPath():::: " + fictionalFile.getUri().getPath());
                    Log.i("viewDiewctory", "fictionalFile.getName():::: " + fictionalFile.d());
                    Log.i("viewCursourCount", cursor.getCount() + "::" + bucketName + "::" + data + "::" + bucketId + "::" + bucketId2);
                    // Resolves the file path through the "_data" column; h is that path with every
                    // occurrence of the d() text removed, and it serves below as the folder part
                    // of the key.
                    String test = getDataPath(getActivity(), mediaUri);
                    String h = test.replace(fictionalFile.d(), "");
                    Log.i("viewDiewctory", "::VVV:: " + h);

                    // A row is kept only if the resolved file exists, the d() text ends in ".mp4"
                    // (case-sensitive, so ".MP4" fails) and the duration is not null.
                    // Long.parseLong throws on non-numeric text, which the per-row catch absorbs.
                    if (new File(test).exists() && fictionalFile.d().endsWith(".mp4") && duration != null) {
                        com.lanmefen.international.model.MusicRes video = buildMusicRes(
                                videoId,
                                title,
                                title,
                                mediaUri,
                                Long.parseLong(duration),
                                data,
                                data
                        );
                        videoSet.add(video);

                        // group videos by their folder path and bucket name
                        int dirId2 = dirHash(h, bucketName);

                        // Both branches put only when the key is absent. So the first video met
                        // for a folder, which is the newest given the sort, supplies the label and
                        // firstPath, and later videos leave them unchanged.
                        if (dirData.size() == 0) {
                            dirData.put(dirId2, new VideoFragmentN.MusicDirData(bucketName, data));
                        } else if (dirData.get(dirId2) == null) {
                            dirData.put(dirId2, new VideoFragmentN.MusicDirData(bucketName, data));
                        }
                        // Appends the video to its folder's list, creating the list the first time
                        // the folder appears; list order follows the newest-first cursor order.
                        if (videosByDir.size() == 0) {
                            videosByDir.put(dirId2, new ArrayList<>());
                            videosByDir.get(dirId2).add(video);
                        } else if (videosByDir.get(dirId2) == null) {
                            videosByDir.put(dirId2, new ArrayList<>());
                            videosByDir.get(dirId2).add(video);
                        } else {
                            videosByDir.get(dirId2).add(video);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    continue;
                }
            }
            Log.e("getAllAudio", "close");
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoSet;
    }

    /**
     * Scan used on every SDK level except 29. It has the same outputs and return rules as
     * queryVideosQ, but it filters on the DATA path's extension. The folder key comes from the
     * file's parent directory rather than from bucket columns.
     */
    public List<com.lanmefen.international.model.MusicRes> queryVideos() {
        dirData = new ConcurrentHashMap<>();
        videosByDir = new ConcurrentHashMap<>();
        List<com.lanmefen.international.model.MusicRes> videoSet = new ArrayList<>();

        try {
            Cursor cursor = getActivity().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoColumns,
                    null, // selection
                    null, // selection args
                    MediaStore.Video.Media.DATE_ADDED + " DESC"
            );

            if (cursor == null) {
                return videoSet;
            }

            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            while (cursor.moveToNext()) {
                try {
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                int col1 = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                // col2 is reassigned to the BUCKET_ID index on the next line; bucketName and
                // bucketId feed only the log below.
                int col2 = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                col2 = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                String bucketName = cursor.getString(col1);
                String bucketId = cursor.getString(col2);
                String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String bucketId2 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));


                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);

                String test = getDataPath(getActivity(), contentUri);
                Log.i("viewDiewctory", "::::");

                // The resolved path must exist and the DATA path must end in ".mp4"; the match is
                // case-sensitive.
                if (new java.io.File(test).exists() && data.endsWith(".mp4") && duration != null) {

                    com.lanmefen.international.model.MusicRes video = buildMusicRes(
                            videoId,
                            title,
                            title,
                            contentUri,
                            Long.parseLong(duration),
                            data,
                            data
                    );

                    videoSet.add(video);

                    Log.i("viewCursourCount", cursor.getCount() + "::" + bucketName + "::" + data + "::" + bucketId + "::" + bucketId2);
                    // Folder key from the parent's absolute path and its name; a file at
                    // /sdcard/Movies/a.mp4 hashes "/sdcard/Movies" joined with "Movies". The
                    // stored label is the directory name, not the bucket display name.
                    java.io.File parent = new java.io.File(data).getParentFile();
                    int dirId = dirHash(parent.getAbsolutePath(), parent.getName());
                    Log.i("viewDiewctory", dirData.size() + "::::");
                    if (dirData.size() == 0) {
                        dirData.put(dirId, new VideoFragmentN.MusicDirData(parent.getName(), data));
                    } else if (dirData.get(dirId) == null) {
                        dirData.put(dirId, new VideoFragmentN.MusicDirData(parent.getName(), data));
                    }
                    if (videosByDir.size() == 0) {
                        videosByDir.put(dirId, new ArrayList<>());
                        videosByDir.get(dirId).add(video);
                    } else if (videosByDir.get(dirId) == null) {
                        videosByDir.put(dirId, new ArrayList<>());
                        videosByDir.get(dirId).add(video);
                    } else {
                        videosByDir.get(dirId).add(video);
                    }
                }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Log.e("getAllAudio", "close");
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoSet;
    }

    /**
     * Copies the arguments into a new MusicRes with selection cleared; both scans pass the title
     * twice and the DATA path as both data and path.
     */
    public final com.lanmefen.international.model.MusicRes buildMusicRes(
            int videoId,
            String title,
            String displayName,
            android.net.Uri res,
            long durationMs,
            String filePath,
            String songDescriptionOrPath
    ) {
        boolean isList = false;

        com.lanmefen.international.model.MusicRes videoRes = new com.lanmefen.international.model.MusicRes();
        videoRes.setId(videoId);
        videoRes.setTitle(title);
        videoRes.setData(songDescriptionOrPath);
        videoRes.setDisplayName(displayName);
        videoRes.setUri(res);
        videoRes.setDuration(durationMs);
        videoRes.setPath(filePath);
        videoRes.setSelected(isList);

        return videoRes;
    }


    /**
     * Shows the loading overlay and runs the scan off the main thread; setupTabs hides the overlay
     * when the scan finishes. Each call starts a separate task.
     */
    public void startLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        new FillSongCatDataTask().execute();
    }

    /**
     * Builds one tab per folder, or shows the empty message and a toast when no folder was found.
     * The overlay is hidden on both paths, and also when an exception is thrown.
     */
    public void setupTabs() {
        try {
            if (dirData != null && dirData.size() > 0) {
                emptyText.setVisibility(View.GONE);
                pagerAdapter = new PagerAdapter(getChildFragmentManager(), context);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // Keeping as many pages alive as there are tabs means no folder page is destroyed
                // when the user swipes away from it.
                viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // Each tab gets the custom view that getTabView builds for the same position,
                    // which relies on tab order matching dirOrder.
                    tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
                }
            } else {
                emptyText.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No Video found on mobile", Toast.LENGTH_SHORT).show();
            }
            loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Folder label plus the DATA path of the first video recorded for that folder.
     */
    public class MusicDirData {
        public String name;
        public String firstPath;

        public MusicDirData(String name, String firstPath) {
            this.name = name;
            this.firstPath = firstPath;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Maps tab position to folder through dirOrder. The count comes from dirData.size(), which
     * equals dirOrder's length because dirOrder is built from dirData's keys.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // The page receives the folder key and its position, which SongFolderFragmentVideoN
            // reads back from its arguments.
            return SongFolderFragmentVideoN.newInstance(dirOrder.get(position), position);
        }

        public View getTabView(int position) {
            View v = LayoutInflater.from(VideoFragmentN.this.context).inflate(R.layout.folder2, null);
            TextView t = v.findViewById(R.id.txt_Name);
            // A folder named ".Statuses", in any letter case, is shown under a fixed replacement
            // label.
            if (dirData.get(dirOrder.get(position)).getName().equalsIgnoreCase(".Statuses")) {
                t.setText("Whatsapp Status");
            } else {
                t.setText(dirData.get(dirOrder.get(position)).getName());
            }
            return v;
        }

        @Override
        public int getCount() {
            return dirData.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the plain folder name without the replacement label; the custom tab view set
            // in setupTabs is what appears on screen.
            return dirData.get(dirOrder.get(position)).getName();
        }

    }

    /**
     * doInBackground runs the scan off the main thread, and onPostExecute then calls setupTabs on
     * the main thread once the shared fields are filled.
     */
    public class FillSongCatDataTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Only API level 29 takes queryVideosQ; every other level, older or newer, uses
            // queryVideos.
            if (Build.VERSION.SDK_INT == 29) {
                videos = queryVideosQ();
            } else {
                videos = queryVideos();
            }
            // Rebuilt on each run. Keys follow the map's iteration order, except that a key equal
            // to preferredDirId is inserted at index 0 so its tab comes first.
            dirOrder = new ArrayList<>();
            if (dirData != null) {
                for (int dirId : dirData.keySet().toArray(new Integer[dirData.size()])) {
                    if (dirId == preferredDirId) {
                        dirOrder.add(0, dirId);
                    } else {
                        dirOrder.add(dirId);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object aBoolean) {
            super.onPostExecute(aBoolean);
            setupTabs();
        }
    }

}

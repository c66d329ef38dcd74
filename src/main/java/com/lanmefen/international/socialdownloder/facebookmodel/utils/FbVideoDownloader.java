/*
 * Downloads a video from a page URL in two stages. First an AsyncTask fetches the page HTML and
 * takes the og:video:url meta value, plus og:title when it sits on the same line. Then
 * PRDownloader saves that URL as a timestamped .mp4 in FBHomeFragment.downloadDirectory. The
 * caller's dialog shows a DonutProgress while bytes arrive, and it is cancelled on completion or
 * error. A page that yields no video URL falls back to FBHomeFragment.loadUrl with the link and
 * switches FBMainActivity's pager to page 1.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanmefen.international.R;
import com.lanmefen.international.socialdownloder.facebookmodel.MediaScanner;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.fragment.FBHomeFragment;
import com.lanmefen.international.socialdownloder.facebookmodel.fragment.FBLinkFragment;
import com.lanmefen.international.view.DonutProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FbVideoDownloader implements VideoDownloader {

    /**
     * Filled by doInBackground from the og:title value, but only when that marker follows
     * og:video:url on the matched line; otherwise it keeps its previous value.
     */
    public String title;
    /**
     * Created fresh in each task's onPreExecute, so it is null until startDownload has run once.
     */
    public ProgressDialog progressDialog;
    public Context context;
    /**
     * Must contain a view with id donut_progress; it is shown on download start and on every
     * progress event, and cancelled on completion or error.
     */
    public Dialog dialog;

    public String url;

    public FbVideoDownloader(Context context,String url,Dialog dialog) {
        this.context = context;
        this.dialog=dialog;
        this.url = url;
    }

    /**
     * Runs the page URL through resolveUrl, which returns it unchanged, and starts a new task;
     * each call launches an independent fetch and download.
     */
    public void startDownload() {
        String myUrl = url;
        new Data().execute(resolveUrl(myUrl));
    }



    @SuppressLint("StaticFieldLeak")
    public class Data extends AsyncTask<String, String, String> {
        private Data() {
        }

        @Override
        public String doInBackground(String... params) {

            // Sentinel kept when the page has no og:video:url line (a page that cannot be read
            // cancels the task);
            // onPostExecute tests for it to pick the fallback branch.
            String videoUrl = "No URL";
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                // params[0] is the page URL passed from startDownload; the HTML is read line by
                // line, and a marker split across two lines is not matched.
                connection = (HttpURLConnection) (new URL(params[0])).openConnection();
                connection.connect();
                InputStream stream = connection.getInputStream();
                reader = (new BufferedReader(new InputStreamReader(stream)));
                String line;

                // On moving data from stream, checks whether it contains the requested data or not {"og:video:url"}
                while ((line = reader.readLine()) != null) {
                    if (line.contains("og:video:url")) {
                        String videoData = line.substring(line.indexOf("og:video:url"));
                        if (videoData.contains("og:title")){
                            title = videoData.substring(videoData.indexOf("og:title"));
                            title = title.substring(indexOfOccurrence(title, "\"", 1) + 1,
                                    indexOfOccurrence(title, "\"", 2));
                        }
                        videoUrl = videoData.substring(indexOfOccurrence(videoData, "\"", 1) + 1,
                                indexOfOccurrence(videoData, "\"", 2));

                        // Removes escaped ampersand entities, so a=1&amp;b=2 becomes a=1&b=2.
                        if (videoUrl.contains("amp;"))
                            videoUrl = videoUrl.replace("amp;", "");
                        if (!videoUrl.contains("https"))
                            videoUrl = videoUrl.replace("http", "https");
                        // Stops at the first matching line, so any later og:video:url tags are
                        // ignored.
                        break;
                    }
                }

            } catch (IOException e) {
                cancel(false);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return videoUrl;
        }

        @Override
        public void onPostExecute(String downloadUrl) {

            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(!downloadUrl.contains("No URL")){
                String str_fileName = "Facebook_"+new SimpleDateFormat("yyyyMMdd_HHmmss").
                        format(new Date()) +".mp4";
                DonutProgress donutProgress=dialog.findViewById(R.id.donut_progress);

                PRDownloader.download(downloadUrl,String.valueOf(FBHomeFragment.downloadDirectory), str_fileName)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                dialog.show();
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                dialog.show();
                                // Multiplies before dividing because long division would floor
                                // every partial fraction to 0: 512 of 2048 bytes gives 51200 /
                                // 2048 = 25.
                                long h = progress.currentBytes;
                                h*=100;
                                long d =  progress.totalBytes;
                                if (d > 0) {
                                    donutProgress.setProgress(h/d);
                                }
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                                // Rebuilds the same directory and file name given to PRDownloader,
                                // so MediaScanner receives exactly the saved file.
                                String filePath=FBHomeFragment.downloadDirectory+File.separator+str_fileName;
                                new MediaScanner(context, new File(filePath));
                                // After one second on the Handler's thread, clears the link input,
                                // replaces the clipboard with a new plain-text clip, refreshes
                                // FBLinkFragment's list and closes the dialog.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        FBLinkFragment.linkInput.setText("");
                                        Toast.makeText(context, "Download Sucesss", Toast.LENGTH_SHORT).show();
                                        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("","");
                                        clipboardManager.setPrimaryClip(clip);
                                        FBLinkFragment.videoAdapter.notifyDataSetChanged();
                                        FBLinkFragment.refreshVideoList();
                                        dialog.cancel();
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onError(Error error) {

                                Toast.makeText(context,context.getString(R.string.upload_error_insta), Toast.LENGTH_SHORT).show();
                               dialog.cancel();

                            }
                        });
            }else{
                // Reached when the sentinel came back; the current link text is handed to
                // FBHomeFragment.loadUrl and the pager moves to page 1.
                Toast.makeText(context,"Private Post Please Login First..", Toast.LENGTH_SHORT).show();
                FBHomeFragment.loadUrl(FBLinkFragment.linkInput.getText().toString());
                if (FBMainActivity.viewPager != null) {
                    FBMainActivity.viewPager.setCurrentItem(1);
                }

            }


        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Called instead of onPostExecute when the task is cancelled, so no download starts.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(context,"Video Can't be downloaded! Try Again",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; because the dialog is not cancelable,
            // it stays until onPostExecute dismisses it.
            progressDialog=new ProgressDialog(context);
            progressDialog.setMessage("Fatching Video");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * Delegates to indexOfNth with the same count, so nIndex 1 means the second occurrence.
     */
    public static int indexOfOccurrence(String str, String searchChar, int nIndex) {
        return indexOfNth(str, searchChar, nIndex);
    }

    /**
     * Returns the URL unchanged before it is fetched.
     */
    public String resolveUrl(String videoUrl) {

        return videoUrl;
    }

    // Index of the occurrence that follows the first nth ones (nth = 0 gives the first), or -1.
    public static int indexOfNth(String str, String value, int nth) {
        int offset = -1;

        while (true) {
            offset = str.indexOf(value, offset + 1);

            if (nth <= 0 || offset == -1) {
                return offset;
            }
            nth--;
        }
    }
}

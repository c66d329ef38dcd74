/*
 * Resolves a page link to a direct video address and downloads that video into the fragment's
 * download folder. startDownload runs VideoUrlTask, which reads the page off the main thread and
 * takes the address that follows the og:video:url marker. onPostExecute hands that address to
 * PRDownloader, drives the donut progress view in the supplied dialog, and on completion resets
 * LinkFragment's static field and list. fetchDialog is created in onPreExecute and must exist
 * before onPostExecute or onCancelled dismiss it. Every outgoing address passes through identity,
 * so one system property can redirect both the page and the video requests.
 */
package app.facebook.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import app.media.scan.MediaScanner;
import app.facebook.link.DownloadConfig;
import app.facebook.link.LinkFragment;

import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoDownloader {
    /**
     * Set by the background task from the og:title text only when it sits on the same line as the
     * video marker; otherwise it stays null.
     */
    public String videoTitle;
    /**
     * Created by each task's onPreExecute and dismissed by whichever of onPostExecute or
     * onCancelled AsyncTask runs.
     */
    public ProgressDialog fetchDialog;
    public Context context;
    public String url;
    /**
     * Its layout must contain a view with id donut_progress; it is shown when the download starts
     * or reports progress, and cancelled when it ends.
     */
    public Dialog dialog;

    public VideoDownloader(Context context, String url, Dialog dialog) {
        this.context = context;
        this.url = url;
        this.dialog = dialog;
    }

    /**
     * Starts a new task on the page address after identity has rewritten its host.
     */
    public void startDownload() {
        @SuppressLint("StaticFieldLeak") VideoUrlTask deletetTask = new VideoUrlTask();
        deletetTask.execute(identity(url));
    }

    /**
     * Reads the page line by line and returns the first video address found after the og:video:url
     * marker, or the sentinel No URL.
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoUrlTask extends AsyncTask<String, String, String> {


        @Override
        public String doInBackground(String... strings) {

            HttpURLConnection urlConnection = null;
            InputStream in;
            BufferedReader reader = null;
            // Sentinel returned when no line has the marker; onPostExecute tests for this text.
            String videoUrl = "No URL";
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                in = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("og:video:url")) {
                        // t begins at the marker, so the quotes counted next are only those after
                        // it.
                        String t = line.substring(line.indexOf("og:video:url"));
                        if (t.contains("og:title")) {
                            videoTitle = t.substring(t.indexOf("og:title"));
                            videoTitle = videoTitle.substring(findNthIndex(videoTitle, "\"", 1) + 1, findNthIndex(videoTitle, "\"", 2));
                        }
                        // Takes the text between the second and third double quote after the
                        // marker; for t = a"b"c"d the quotes sit at 1, 3 and 5, so substring(4, 5)
                        // gives c.
                        videoUrl = t.substring(findNthIndex(t, "\"", 1) + 1, findNthIndex(t, "\"", 2));
                        // Removes every amp; so an escaped &amp; in the address becomes &.
                        if (videoUrl.contains("amp;")) {
                            videoUrl = videoUrl.replace("amp;", "");
                        }
                        // Only when https appears nowhere in the address; then every http in it
                        // becomes https, so a leading http: turns into https:.
                        if (!videoUrl.contains("https")) {
                            videoUrl = videoUrl.replace("http", "https");
                        }
                        // Stops at the first marker line; later lines are never read.
                        break;
                    }
                }
            } catch (IOException ignored) {
                // cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so a
                // network failure shows the retry toast rather than the private-post path.
                cancel(false);
            } finally {
                // Closing the reader and disconnecting run on success and failure alike; an error
                // while closing is ignored.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return videoUrl;
        }

        @Override
        public void onPostExecute(String url) {

            // fetchDialog was shown by onPreExecute and is dismissed before either outcome.
            if (fetchDialog.isShowing()) {
                fetchDialog.dismiss();
            }
            // Any result other than the sentinel is treated as a video address.
            if (!url.contains("No URL")) {
                String fileName = "Facebook_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
                DonutProgress donutProgress = dialog.findViewById(R.id.donut_progress);
                // The video address also goes through identity; the file is written to
                // LinkFragment.downloadDir, which the fragment's init must already have set.
                com.downloader.request.DownloadRequest task = PRDownloader.download(identity(url), String.valueOf(LinkFragment.downloadDir), fileName).build();
                task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        dialog.show();

                    }

                });
                task.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        dialog.show();
                        // totalBytes is not positive when the size is unknown, so the percentage
                        // is only updated when it is; for example, 250 of 1000 bytes gives 25.
                        if (progress.totalBytes > 0) {
                            long v = progress.currentBytes * 100L / progress.totalBytes;
                            donutProgress.setProgress(v);
                        }
                    }

                });
                task.start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        String fileLocation = (LinkFragment.downloadDir) + File.separator + fileName;
                        // The finished file is handed to MediaScanner; LinkFragment finds saved
                        // videos only through the media store.
                        new MediaScanner(context, new File(LinkFragment.downloadDir + File.separator + fileName));
                        Handler handler = new Handler();
                        // The UI reset and list rebuild run 1000 ms later on this Handler, after
                        // the file was handed to the scanner.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the field and replaces the clipboard with an empty text
                                // clip, so checkClipboard on the next resume has no link to paste;
                                // it then rebuilds the list and closes the progress dialog.
                                LinkFragment.edSearch.setText("");
                                Toast.makeText(context, "Download Sucesss", Toast.LENGTH_SHORT).show();
                                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
                                LinkFragment.videoAdapter.notifyDataSetChanged();
                                LinkFragment.refreshVideos();
                                dialog.cancel();
                            }
                        }, 1000);

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // A failed download only shows a toast and closes the progress dialog.
                        Toast.makeText(context, context.getString(R.string.download_files_failed), Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                });
            } else {
                // No video address was found: the typed link is stored in DownloadConfig, and the
                // pager moves to page 1 when the pager exists.
                Toast.makeText(context, "Private Post Please Login First..", Toast.LENGTH_SHORT).show();
                DownloadConfig.setLink(LinkFragment.edSearch.getText().toString());
                if (FBMainActivity.viewPager != null) {
                    FBMainActivity.viewPager.setCurrentItem(1);
                }
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Reached after cancel(false) in doInBackground; the fetch dialog is dismissed here
            // because onPostExecute will not run.
            if (fetchDialog.isShowing()) {
                fetchDialog.dismiss();
            }
            Toast.makeText(context, "Video Can't be downloaded! Try Again", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so fetchDialog exists by the time
            // either completion method dismisses it; the user cannot dismiss it.
            fetchDialog = new ProgressDialog(context);
            fetchDialog.setMessage("Fatching Video");
            fetchDialog.setCancelable(false);
            fetchDialog.show();
        }
    }


    // index of the (i + 1)-th occurrence of substring in text, or -1
    public static int findNthIndex(String text, String substring, int i) {
        // Starting at -1 makes the first search begin at index 0. For a"b"c"d with substring " and
        // i = 2, the loop finds 1, then 3, then 5 and returns 5; when there are fewer matches than
        // needed it returns -1.
        int t = -1;
        do {
            t = text.indexOf(substring, t + 1);
        } while (i-- > 0 && t != -1);
        return t;
    }


    // the setting social.page.host, when set, is the scheme and host the page and video links go to
    public static String identity(String url) {
        String pageHost = System.getProperty("social.page.host");
        // Without the property the address comes back unchanged; otherwise the regular expression
        // replaces the leading http or https scheme and host, up to the first slash, with the
        // property value, and keeps the path and query.
        return pageHost == null ? url : url.replaceFirst("^https?://[^/]+", pageHost);
    }
}

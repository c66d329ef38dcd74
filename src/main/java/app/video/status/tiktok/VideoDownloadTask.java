/*
 * Downloads the video of a TikTok post link into the saver folder: reads the post page, takes the
 * video link of its og:video:url tag (as the Facebook downloader does) and saves it with
 * PRDownloader, then refreshes the saver's list. type is the user's choice, 1 without and 2 with
 * the watermark; the page's tag gives one link for both. Starts on construction.
 */
package app.video.status.tiktok;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.example.videostatus.tiktok_saver.MainActivityTiktok;
import com.r15.provideomaker.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.facebook.download.VideoDownloader;

@SuppressLint("StaticFieldLeak")
public class VideoDownloadTask extends AsyncTask<String, Void, String> {
    public Activity activity;
    public int type;

    /**
     * Calling execute in the constructor means that creating the object starts the work; a second
     * execute on the same task would throw.
     */
    public VideoDownloadTask(Activity activity, String postUrl, int type) {
        this.activity = activity;
        this.type = type;
        execute(VideoDownloader.identity(postUrl));
    }

    @Override
    public String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            // The page is read line by line, and only the first line that contains og:video:url is
            // used.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("og:video:url")) {
                    String tag = line.substring(line.indexOf("og:video:url"));
                    reader.close();
                    // Takes the text between the quote positions that findNthIndex gives for 1 and
                    // 2, counted from the tag name, then strips "amp;" so that HTML-escaped
                    // "&amp;" separators become "&".
                    return tag.substring(VideoDownloader.findNthIndex(tag, "\"", 1) + 1, VideoDownloader.findNthIndex(tag, "\"", 2)).replace("amp;", "");
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(String videoUrl) {
        // Null covers both a missing tag and an error, so the user sees the same invalid-link
        // message for either.
        if (videoUrl == null) {
            Toast.makeText(activity, activity.getString(R.string.invalid_post_link), Toast.LENGTH_SHORT).show();
            return;
        }
        // The name carries the time to the second, so two downloads started in the same second get
        // the same file name.
        String fileName = "TikTok_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
        PRDownloader.download(VideoDownloader.identity(videoUrl), MainActivityTiktok.SAVE_PATH, fileName).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The list refreshes only when the task was started from MainActivityTiktok; other
                // hosts get no update.
                if (activity instanceof MainActivityTiktok) {
                    ((MainActivityTiktok) activity).loadDownloadedFiles();
                }
            }

            @Override
            public void onError(Error error) {
                // A failure of the download itself shows a different message from an invalid link.
                Toast.makeText(activity, activity.getString(R.string.download_files_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Downloads one animation story's archive with the download library and reports each stage to the
 * animation story screen held statically in MyApplication. The constructor stores the item, builds
 * a file manager and starts the transfer at once, so creating an instance is what launches a
 * download. Progress becomes a whole percentage. Completion and errors both clear the shared
 * isGridDownloading flag before notifying the screen. Every callback checks the static screen
 * reference for null, so a download that outlives the screen finishes without notifying anyone.
 */
package app.media;

import android.content.Context;
import android.widget.Toast;

import app.content.json.ThemeJsonParser;
import app.model.AnimationStoryItem;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

public class AnimationStoryExporter {

    public AnimationStoryItem animationStory;
    public AppFileManager downloader;


    /**
     * When the connectivity check fails, only a short toast is shown; construction continues and
     * the download is still started.
     */
    public AnimationStoryExporter(AnimationStoryItem story, Context context) {
        if (!ThemeJsonParser.isOnline(context)) {
            Toast toast=Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT);
            toast.show();
        }
        this.animationStory = story;
        downloader = new AppFileManager();
        startDownload();
    }


    public final void startDownload() {
        // The destination is the theme-song directory from AppFileManager, with the file name
        // taken from the item's local path. The listeners must be attached before start() below,
        // which begins the transfer.
        DownloadRequest rapidDownloadRequest = PRDownloader.download(animationStory.getZipUrl(), downloader.getThemeSongDir(), MyApplication.getFileName(animationStory.getLocalPath())).build();
        rapidDownloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                if(MyApplication.animationStoryActivity!=null){
                    MyApplication.animationStoryActivity.notifyFragmentsWithStatus(animationStory.getThemeName());
                }
            }
        });
        rapidDownloadRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {


            }
        });
        rapidDownloadRequest.setOnCancelListener(new OnCancelListener() {


            @Override
            public void onCancel() {



            }
        });
        // Set the download listeners
        rapidDownloadRequest.setOnProgressListener(new OnProgressListener() {

            @Override
            public void onProgress(Progress progress) {
                // A total of zero or less means the size is not known yet, and returning here
                // avoids a division by zero.
                if (progress.totalBytes <= 0) {
                    return;
                }
                // Rounded down: 2,500,000 of 10,000,000 bytes gives 25.
                long percentage = (progress.currentBytes * 100L) / progress.totalBytes;
                AppLog.logError("PrProgress", percentage + "");
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                if(MyApplication.animationStoryActivity!=null){
                    MyApplication.animationStoryActivity.notifyFragmentsWithTime(animationStory.getThemeName(),percentage);
                }
            }
        });
        rapidDownloadRequest.start(new OnDownloadListener() {


            @Override
            public void onDownloadComplete() {
                // Reset on both completion and error, so the flag does not stay set after this
                // transfer ends; the empty string is passed as the title.
                MyApplication.isGridDownloading=false;
                if(MyApplication.animationStoryActivity!=null){
                    MyApplication.animationStoryActivity.notifyFragmentsWithTitle(animationStory.getThemeName(),"");
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                AppLog.logError("OnProgressListener", "Error");
                MyApplication.isGridDownloading=false;
                if(MyApplication.animationStoryActivity!=null){
                    MyApplication.animationStoryActivity.notifyFragmentsWithText(animationStory.getThemeName());
                }

            }
        });


    }


}

/*
 * Downloads one photo story's file, then decrypts and unpacks it, reporting each stage to the
 * photo story screen kept statically in MyApplication. Creating an instance starts the download at
 * once. On completion, the file at the item's local path goes through AppFileManager.decryptToFile
 * into its zip path and is then extracted into its unzip directory. The screen's onThemeChanged is
 * called on success, and onPathChanged on a download error or a failed extraction. Each of these
 * three end paths first clears MyApplication.isUnityLoaded.
 */
package app.media;

import android.content.Context;
import android.widget.Toast;

import app.content.json.ThemeJsonParser;
import app.model.StoryItem;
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

import java.io.File;
import java.io.IOException;

public class PhotoStoryExporter {

    public StoryItem photoStory;
    public AppFileManager downloader;
    public Context context;

    /**
     * When the connectivity check fails, only a toast is shown and the download still starts.
     */
    public PhotoStoryExporter(StoryItem story, Context context) {
        if (!ThemeJsonParser.isOnline(context)) {
            Toast toast=Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT);
            toast.show();
        }
        this.photoStory = story;
        downloader = new AppFileManager();
        // Kept so that decryptToFile can use it later, inside the completion callback.
        this.context = context;
        startDownload();
    }

    public final void startDownload() {
        // The destination is the theme-song directory plus the file name derived from the local
        // path; listeners must be set before start() below.
        DownloadRequest rapidDownloadRequest = PRDownloader.download(photoStory.getZipUrl(), downloader.getThemeSongDir(), MyApplication.getFileName(photoStory.getLocalPath())).build();
        rapidDownloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                if(MyApplication.photoStoryActivity!=null){
                    MyApplication.photoStoryActivity.onModeChanged(photoStory.getThemeName());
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
                // A total of zero or less means an unknown size; skipping it avoids a division by
                // zero. The percentage is rounded down, so 2,500,000 of 10,000,000 bytes gives 25.
                if (progress.totalBytes <= 0) {
                    return;
                }
                long percentage = (progress.currentBytes * 100L) / progress.totalBytes;
                AppLog.logError("PrProgress", percentage + "");
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                if(MyApplication.photoStoryActivity!=null){
                    MyApplication.photoStoryActivity.onSongChanged(photoStory.getThemeName(),percentage);
                }
            }
        });
        rapidDownloadRequest.start(new OnDownloadListener() {


            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");


                File srcFile = new File(photoStory.getLocalPath());
                File newFile = new File(photoStory.getZipPath());
                File destDir = new File(photoStory.getUnzipDir());

                // Must run before extraction, because unzip reads newFile, the file passed here as
                // the second argument.
                AppFileManager.decryptToFile(context, srcFile, newFile);

                try {
                    AppFileManager.unzip(newFile, destDir);

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed extraction is reported through the same onPathChanged call as a
                    // download error, and the return skips the success notification.
                    MyApplication.isUnityLoaded=false;
                    if(MyApplication.photoStoryActivity!=null){
                        MyApplication.photoStoryActivity.onPathChanged(photoStory.getThemeName());
                    }
                    return;
                }
                MyApplication.isUnityLoaded=false;
                if(MyApplication.photoStoryActivity!=null){
                    MyApplication.photoStoryActivity.onThemeChanged(photoStory.getThemeName(),"");
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                AppLog.logError("OnProgressListener", "Error");
                MyApplication.isUnityLoaded=false;
                if(MyApplication.photoStoryActivity!=null){
                    MyApplication.photoStoryActivity.onPathChanged(photoStory.getThemeName());
                }

            }
        });


    }


}

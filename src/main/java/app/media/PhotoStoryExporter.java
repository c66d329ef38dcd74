package app.media;

import android.content.Context;
import android.widget.Toast;

import app.content.json.ThemeJsonParser;
import app.model.StoryItem;
import c.c.b_2;
import c.c.c_2;
import c.c.d_2;
import c.c.e_2;
import c.c.f_2;
import c.c.g_2;
import c.c.j;
import c.c.r.a_2;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.IOException;

public class PhotoStoryExporter {

    public StoryItem photoStory;
    public AppFileManager downloader;
    public Context context;

    public PhotoStoryExporter(StoryItem story, Context context) {
        if (!ThemeJsonParser.isOnline(context)) {
            Toast toast=Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT);
            toast.show();
        }
        this.photoStory = story;
        downloader = new AppFileManager();
        this.context = context;
        startDownload();
    }

    public final void startDownload() {
        a_2 rapidDownloadRequest = g_2.b(photoStory.getDownloadUrl(), downloader.getThemeSongDir(), MyApplication.getFileName(photoStory.getDownloadPath())).a();
        rapidDownloadRequest.F(new f_2() {
            @Override
            public void a() {
                if(MyApplication.photoStoryActivity!=null){
                    MyApplication.photoStoryActivity.updateFragmentsMode(photoStory.getItemId());
                }
            }
        });
        rapidDownloadRequest.D(new d_2() {
            @Override
            public void onPause() {


            }
        });
        rapidDownloadRequest.C(new b_2() {


            @Override
            public void onCancel() {



            }
        });
        // Set the download listeners
        rapidDownloadRequest.E(new e_2() {

            @Override
            public void a(j progress) {
                long percentage = (progress.c * 100L) / progress.d;
                AppLog.logError("PrProgress", percentage + "");
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.c + "  totalBytes :-  " + progress.d);
                if(MyApplication.photoStoryActivity!=null){
                    MyApplication.photoStoryActivity.updateFragmentsProgress(photoStory.getItemId(),percentage);
                }
            }
        });
        rapidDownloadRequest.K(new c_2() {


            @Override
            public void a() {
                AppLog.logError("OnProgressListener", "Complete");


                File srcFile = new File(photoStory.getDownloadPath());
                File newFile = new File(photoStory.getDecryptedPath());
                File destDir = new File(photoStory.getExtractDir());

                AppFileManager.decryptToFile(context, srcFile, newFile);

                try {
                    AppFileManager.unzip(newFile, destDir);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(MyApplication.photoStoryActivity!=null){
                    MyApplication.isUnityLoaded=false;
                    MyApplication.photoStoryActivity.updateFragmentsName(photoStory.getItemId(),"");
                }
            }

            @Override
            public void b(c.c.a_2 error) {
                AppLog.logError("OnProgressListener", "Error");
                MyApplication.isUnityLoaded=false;
                if(MyApplication.photoStoryActivity!=null){
                    MyApplication.photoStoryActivity.updateFragmentsPath(photoStory.getItemId());
                }

            }
        });


    }


}

package app.media;

import android.content.Context;
import android.widget.Toast;

import app.content.json.ThemeJsonParser;
import app.model.AnimationStoryItem;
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

public class AnimationStoryExporter {

    public AnimationStoryItem animationStory;
    public AppFileManager downloader;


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
        a_2 rapidDownloadRequest = g_2.b(animationStory.getDownloadUrl(), downloader.getThemeSongDir(), MyApplication.getFileName(animationStory.getDownloadPath())).a();
        rapidDownloadRequest.F(new f_2() {
            @Override
            public void a() {
                if(MyApplication.animationStoryActivity!=null){
                    MyApplication.animationStoryActivity.notifyFragmentsWithStatus(animationStory.getItemId());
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
                if(MyApplication.animationStoryActivity!=null){
                    MyApplication.animationStoryActivity.notifyFragmentsWithTime(animationStory.getItemId(),percentage);
                }
            }
        });
        rapidDownloadRequest.K(new c_2() {


            @Override
            public void a() {
                if(MyApplication.animationStoryActivity!=null){
                    MyApplication.isFacebookAdEnabled=false;
                    MyApplication.animationStoryActivity.notifyFragmentsWithTitle(animationStory.getItemId(),"");
                }
            }

            @Override
            public void b(c.c.a_2 error) {
                AppLog.logError("OnProgressListener", "Error");
                MyApplication.isFacebookAdEnabled=false;
                if(MyApplication.animationStoryActivity!=null){
                    MyApplication.animationStoryActivity.notifyFragmentsWithText(animationStory.getItemId());
                }

            }
        });


    }


}

/*
 * Confirms the download dialog's choice. It counts the click, keeps only media whose flag is set
 * and, when at least one remains, narrows the post to those, hands it to the dialog's listener and
 * cancels the dialog. With nothing selected it shows a short toast and leaves the dialog open.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.view.View;
import android.widget.Toast;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;

import java.util.ArrayList;

class DialogInstagDownloadClosure implements View.OnClickListener{
        public DialogInstagDownload dialog;
        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            ArrayList<ModelMedia> selectedMedia=new ArrayList<>();
            //Filter list of selected media
            for (int i = 0; i < dialog.posts.getMedia().size(); i++) {
                if (dialog.posts.getMedia().get(i).isSelected()){
                    selectedMedia.add(dialog.posts.getMedia().get(i));
                }
            }

            if (selectedMedia.size()>0){
                // The post's list is replaced in place, so the listener receives the same post
                // object cut down to the chosen items.
                dialog.posts.setMedia(selectedMedia);
                dialog.listener.onSelect(dialog.posts);
                dialog.cancel();
            }
            else {
                Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(2131952257), Toast.LENGTH_SHORT).show();
            }
        }
    }

package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;

import java.util.ArrayList;

public class DialogInstaPosts extends Dialog {


    public ModelPosts post;
    public SQLiteDatabase database;
    public OnPostDeleteListener deleteListener;
    public boolean expanded;
    public ViewPager pager;
    public TextView caption;

    protected DialogInstaPosts() {
        super(null);
    }

    public interface OnPostDeleteListener {
        /**
         * Triggered after a post and its media files have been deleted
         *
         * @param files media of the deleted post
         */
        void onPostsDeleted(ArrayList<ModelMedia> files);
    }
}

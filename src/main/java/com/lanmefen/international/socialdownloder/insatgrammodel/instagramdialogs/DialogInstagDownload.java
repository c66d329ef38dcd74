/*
 * Keeps a post's per-media selection flags, the select-all button and the per-page select icon of
 * a paging download dialog consistent. The adapter callback swaps in the adapter's media list,
 * selectAll sets every flag at once, and updateSelection first reconciles allSelected with the
 * real flags, then draws the icon for one page. The click and page listeners in this package read
 * and write these public fields directly, so the fields must be set before any callback runs.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanmefen.international.socialdownloder.insatgrammodel.adapter.AdapterMediaDownloder;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;

import java.util.ArrayList;

public class DialogInstagDownload extends Dialog implements AdapterMediaDownloder.OnSelectChangeListener {

    public ViewPager viewPager;
    /**
     * Cached answer of areAllSelected, which the select-all listener reads to choose the toggle
     * direction instead of rescanning the media.
     */
    public boolean allSelected;
    public ModelPosts posts;
    public ImageView selectIcon;
    protected DialogInstagDownload() {
        super(null);
    }
    public OnSelectListener listener;
    public View selectAllButton;
    public TextView caption;
    public boolean expanded;

    @Override
    public void onSelectionChanged(ArrayList<ModelMedia> selectedMedia) {
        posts.setMedia(selectedMedia);
        updateSelection(viewPager.getCurrentItem());
    }
    /**
     * An empty media list returns true, because no flag is ever checked; otherwise the flags are
     * copied out first and the first false ends the scan.
     */
    public final boolean areAllSelected() {
        ArrayList<Boolean> selectedList=new ArrayList<>();
        for (int i = 0; i < posts.getMedia().size(); i++) {
            selectedList.add(posts.getMedia().get(i).isSelected());
        }
        for (boolean isSelected : selectedList) {
            if (!isSelected) {
                return false; // At least one element is not selected
            }
        }
        return true; // All elements are selected
    }
    /**
     * allSelected is set before updateSelection runs, so its reconciliation finds the flag and the
     * media agreeing and keeps the button state chosen here.
     */
    public void selectAll(boolean select) {
        for (int i = 0; i < posts.getMedia().size(); i++) {
            posts.getMedia().get(i).setSelected(select);
        }
        if (select){
            selectAllButton.setBackgroundResource(2131231491);
            allSelected=true;
            updateSelection(viewPager.getCurrentItem());
        }else {
            selectAllButton.setBackgroundResource(2131231490);
            allSelected=false;
            updateSelection(viewPager.getCurrentItem());
        }
    }
    /**
     * index must be a valid position in the media list. Example: three items, all selected, and
     * the user clears one: areAllSelected returns false while allSelected is true, so the button
     * gets the other background and allSelected becomes false.
     */
    @SuppressLint("ResourceType")
    public void updateSelection(int index) {
        if (allSelected && !areAllSelected()){
            selectAllButton.setBackgroundResource(2131231490);
            allSelected=false;
        }else if (!allSelected && areAllSelected()){
            selectAllButton.setBackgroundResource(2131231491);
            allSelected=true;
        }
        if (posts.getMedia().get(index).isSelected()){
            selectIcon.setImageResource(2131231147);
            selectIcon.setBackgroundResource(2131231489);
        }else {
            selectIcon.setImageResource(android.R.color.transparent);
            selectIcon.setBackgroundResource(2131231488);
        }
    }

    public interface OnSelectListener{
        void onSelect(ModelPosts posts);
    }

}

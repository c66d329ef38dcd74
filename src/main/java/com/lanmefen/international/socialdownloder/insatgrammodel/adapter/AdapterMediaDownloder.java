/*
 * Pages through one post's media as thumbnails and lets the user choose which items are selected,
 * reporting the whole list to OnSelectChangeListener after each change. mediaList, inflater and
 * selectChangeListener are public fields assigned nowhere in this class, so they must be set
 * before the pager asks for pages. A one-item list is marked selected as soon as its page is
 * built, and taps on it are ignored.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AdapterMediaDownloder extends PagerAdapter {
	public ArrayList<ModelMedia> mediaList;
	public LayoutInflater inflater;
	public OnSelectChangeListener selectChangeListener;
	/**
	 * Overwritten by every instantiateItem call, so these fields refer only to the most recently
	 * built page.
	 */
	public ImageView mediaImage, videoBadge;
	@Override
	public int getCount() {
		return mediaList.size();
	}
	@Override
	public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
		// instantiateItem returns the page view itself as its key.
		return view == object;
	}
	@NotNull
	@Override
	public Object instantiateItem(@NotNull ViewGroup collection, final int position) {
		View view = inflater.inflate(R.layout.item_media, collection, false);
		mediaImage = view.findViewById(R.id.imageView);
		videoBadge = view.findViewById(R.id.videoBadge);
		if (mediaList.get(position).isVideo()) {
			videoBadge.setVisibility(View.VISIBLE);
		} else {
			videoBadge.setVisibility(View.GONE);
		}
		Glide.with(MyApplication.getCurrentActivity()).load(mediaList.get(position).getThumbnailUrl())
				.into(mediaImage);
		// For example, a single-photo post is reported as selected without any tap, and this
		// happens again each time its page is rebuilt.
		if (mediaList.size() == 1) {
			mediaList.get(position).setSelected(true);
			selectChangeListener.onSelectionChanged(mediaList);
		}
		mediaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().clickCount++;
				// With several items, each tap flips that item's selected flag before the listener
				// is notified.
				if (mediaList.size() != 1) {
					if (mediaList.get(position).isSelected()) {
						mediaList.get(position).setSelected(false);
					} else {
						mediaList.get(position).setSelected(true);
					}
					selectChangeListener.onSelectionChanged(mediaList);
				}
			}
		});
		collection.addView(view);
		return view;
	}
	@Override
	public void destroyItem(ViewGroup collection, int position, @NotNull Object view) {
		collection.removeView((View) view);
	}
	public interface OnSelectChangeListener {
		void onSelectionChanged(ArrayList<ModelMedia> mediaList);
	}
}

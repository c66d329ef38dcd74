/*
 * Supplies fragments and their titles to a ViewPager from two parallel lists filled by
 * addFragment, and builds a custom tab view showing each title. Every page is reported as changed,
 * so the pager rebuilds its pages on each data change. instantiateItem records the tag of each
 * created fragment by position.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class FacebookViewPagerAdapter extends FragmentPagerAdapter {
    public FragmentManager fragmentManager;

    public ArrayList<String> titles = new ArrayList();
    public ArrayList<Fragment> fragments = new ArrayList();
    public Activity activity;
    /**
     * Maps each position to the tag FragmentManager gave its fragment; a position is present only
     * after instantiateItem has run for it.
     */
    public Map<Integer, String> tags;

    public FacebookViewPagerAdapter(FragmentManager fragmentManager, Activity activity) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        tags = new HashMap<>();
        this.activity = activity;
    }

    @Override
    @NotNull
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    /**
     * Appends to both lists together so that one index selects a matching title and fragment;
     * getCount counts the titles.
     */
    public void addFragment(String title, Fragment fragment) {
        this.titles.add(title);
        this.fragments.add(fragment);
    }

    public View getTabView(int position) {
        View inflate = LayoutInflater.from(activity).inflate(2131558648, null);
        ((TextView) inflate.findViewById(2131363700)).setText(this.titles.get(position));
        return inflate;
    }

    @Override
    public int getCount() {
        return this.titles.size();
    }

    @Override
    public int getItemPosition(@NotNull Object object) {
        // Returns POSITION_NONE, so notifyDataSetChanged makes the pager drop and re-create every
        // page instead of keeping existing ones.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    @NotNull
    public Object instantiateItem(@NotNull ViewGroup container, int position) {

        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            Fragment fragment = (Fragment) item;
            String tag = fragment.getTag();
            tags.put(position, tag);
        }
        return item;
    }
}

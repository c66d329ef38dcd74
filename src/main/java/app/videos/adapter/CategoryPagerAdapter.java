/*
 * Backs a tabbed pager. Titles and fragments are appended in pairs through addFragment, so index i
 * in each list describes the same page, and getCount follows the title list. The pager calls
 * getItem only when the fragment manager has no fragment for a position. instantiateItem records
 * the tag the manager gave each fragment, so the live fragment can be found again by position.
 * createTabView builds a custom tab label showing the same title.
 */
package app.videos.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<String> lstTitles = new ArrayList<>();
    public ArrayList<Fragment> lstFragments = new ArrayList<>();
    /**
     * Maps position to fragment tag. An entry is overwritten when a page is instantiated again and
     * is never removed.
     */
    public Map<Integer, String> itemTags = new HashMap<Integer, String>();
    public Activity mActivity;

    public CategoryPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return lstTitles.size();
    }

    /**
     * Returns PagerAdapter.POSITION_NONE.
     */
    @Override
    public int getItemPosition(Object object) {
        // no fixed position, so pages are recreated on every data change
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lstTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object ret = super.instantiateItem(container, position);
        if (ret instanceof Fragment) {
            Fragment f = (Fragment) ret;
            String tag = f.getTag();
            itemTags.put(position, tag);
        }
        return ret;
    }

    @Override
    public Fragment getItem(int position) {
        return lstFragments.get(position);
    }

    /**
     * Nothing is notified here; if the pager is already attached, call notifyDataSetChanged after
     * adding, or the pager throws on the count change.
     */
    public void addFragment(String title, Fragment fragment) {
        lstTitles.add(title);
        lstFragments.add(fragment);
    }

    public View createTabView(final int position) {
        // With a null parent, the root layout params from the XML are dropped.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.wts_category_items, null);
        TextView themeName = view.findViewById(R.id.tvThemeName);
        themeName.setText(lstTitles.get(position));
        return view;
    }

}

/*
 * Feeds a ViewPager with fragments kept in two parallel lists, titles and fragments, which
 * addFragment fills together. The page count comes from titles and each page comes from fragments,
 * so the two lists must stay the same length. Each instantiated fragment's tag is recorded by
 * position so callers can find the live fragment later. Tab views are inflated from a layout that
 * shows the page title.
 */
package app.social.video;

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

public class TabPagerAdapter extends FragmentPagerAdapter {
    public Activity activity;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Maps a page position to the tag the FragmentManager gave its fragment; re-instantiating a
     * position overwrites the entry.
     */
    public Map<Integer, String> fragmentTags = new HashMap<>();

    public TabPagerAdapter(FragmentManager fm, Activity act) {
        super(fm);
        activity = act;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // getItem indexes fragments with this count, so a title added without a fragment makes
        // that page throw.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Position none: every page is rebuilt on a data change
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the already attached fragment if one exists, otherwise the one from
        // getItem; the tag is recorded in both cases.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            Fragment f = (Fragment) item;
            String tag = f.getTag();
            fragmentTags.put(position, tag);
        }
        return item;
    }

    public void addFragment(String title, Fragment frag) {
        titles.add(title);
        fragments.add(frag);
    }

    public View createTabView(int position) {
        // With a null parent, the layout params of the XML root are not applied to the returned
        // view.
        View iconView = LayoutInflater.from(activity).inflate(R.layout.fb_tab_category_items, null);
        TextView tv = iconView.findViewById(R.id.tvThemeName);
        tv.setText(titles.get(position));
        return iconView;
    }

}

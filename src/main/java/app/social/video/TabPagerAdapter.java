package app.social.video;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import b.n.a.i;
import b.n.a.m;

import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabPagerAdapter extends m {
    public Activity activity;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public Map<Integer, String> fragmentTags = new HashMap<>();

    public TabPagerAdapter(i fm, Activity act) {
        super(fm);
        activity = act;
    }

    @Override
    public Fragment t(int position) {
        return fragments.get(position);
    }

    @Override
    public int d() {
        return titles.size();
    }

    @Override
    public CharSequence f(int position) {
        return titles.get(position);
    }

    @Override
    public int e(Object object) {
        // Position none: every page is rebuilt on a data change
        return -2;
    }

    @Override
    public Object h(ViewGroup container, int position) {
        Object obj = super.h(container, position);
        if (obj instanceof Fragment) {
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            fragmentTags.put(position, tag);
        }
        return obj;
    }

    public void addFragment(String title, Fragment frag) {
        titles.add(title);
        fragments.add(frag);
    }

    public View createTabView(int position) {
        View iconView = LayoutInflater.from(activity).inflate(R.layout.fb_tab_category_items, null);
        TextView tv = iconView.findViewById(R.id.tvThemeName);
        tv.setText(titles.get(position));
        return iconView;
    }

}

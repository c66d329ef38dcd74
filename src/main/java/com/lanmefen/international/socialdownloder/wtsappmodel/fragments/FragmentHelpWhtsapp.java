/*
 * Shows a fixed list of four help entries, each a title, description and picture read from
 * resources, in a vertical list, and offers a menu action that opens another app by its package
 * name. onCreateView inflates the layout, buildview looks up the list view, and only then does
 * init fill the list and attach the adapter, because init uses that view at once. When this page
 * becomes visible, setUserVisibleHint finishes any open selection action mode held in the static
 * fields of this and the sibling pages, so a selection bar from another page does not stay on
 * screen here.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.model.HelpItem;
import app.videos.adapter.HelpAdapter;

import com.r15.provideomaker.R;

import java.util.ArrayList;

public class FragmentHelpWhtsapp extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static so any page can reach and finish it; setUserVisibleHint here and in the sibling pages
     * finishes it and sets it to null.
     */
    public static ActionMode mActionMode;
    public HelpAdapter adapterWtsHelps;
    public ArrayList<HelpItem> helpItems;
    public Context context;
    public RecyclerView rv_helps;
    private String mParam1;
    private String mParam2;

    private void buildview(View view) {
        this.rv_helps = view.findViewById(R.id.rv_helps);
    }

    private void init() {
        // Without this the framework would not call onCreateOptionsMenu and onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);

        this.helpItems = new ArrayList<>();

        // Tells RecyclerView that adapter changes never resize the list view itself, so it can
        // skip a full layout pass on updates.
        this.rv_helps.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);

        this.rv_helps.setLayoutManager(layoutManager);

        // Entries are added in order one to four, and the adapter shows them in list order.
        HelpItem helpItem1 = new HelpItem();
        helpItem1.setDescription(getString(R.string.whtsapp_help_details1));
        helpItem1.setImageRes(R.drawable.whtsapp_img_info_one);
        helpItem1.setTitle(getString(R.string.whtsapp_help1));
        this.helpItems.add(helpItem1);

        HelpItem helpItem2 = new HelpItem();
        helpItem2.setDescription(getString(R.string.whtsapp_help_details2));
        helpItem2.setImageRes(R.drawable.whtsapp_img_info_two);
        helpItem2.setTitle(getString(R.string.whtsapp_help2));
        this.helpItems.add(helpItem2);
        HelpItem helpItem3 = new HelpItem();
        helpItem3.setDescription(getString(R.string.whtsapp_help_details3));
        helpItem3.setImageRes(R.drawable.whtsapp_img_info_three);
        helpItem3.setTitle(getString(R.string.whtsapp_help3));
        this.helpItems.add(helpItem3);
        HelpItem helpItem4 = new HelpItem();
        helpItem4.setDescription(getString(R.string.whtsapp_help_details4));
        helpItem4.setImageRes(R.drawable.whtsapp_img_info_four);
        helpItem4.setTitle(getString(R.string.whtsapp_help4));
        this.helpItems.add(helpItem4);

        this.adapterWtsHelps = new HelpAdapter(this.helpItems);

        this.rv_helps.setAdapter(this.adapterWtsHelps);
    }

    /**
     * Stores both strings in the argument bundle so they survive the fragment being recreated by
     * the system; onCreate reads them back.
     */
    public static FragmentHelpWhtsapp newInstance(String param1, String param2) {
        FragmentHelpWhtsapp fragment = new FragmentHelpWhtsapp();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The literal keys match ARG_PARAM1 and ARG_PARAM2, so values stored by newInstance
            // come back here; with no arguments both fields stay null.
            this.mParam1 = getArguments().getString("param1");
            this.mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_saved, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_help_wts, viewGroup, false);
        buildview(view);
        init();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // getLaunchIntentForPackage returns null when no launchable activity for that package is
        // installed, which is shown as a toast; the catch shows the same toast if starting the
        // activity fails.
        if (menuItem.getItemId() == R.id.action_whtsapp) {
            try {
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                if (launchIntent == null) {
                    Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(launchIntent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
            }
        }
        // The superclass result is returned for every item, including the one handled above, so
        // the item is not reported as consumed here.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible does anything; being hidden leaves all modes as they are. Each
        // mode is finished and then set to null so that a later check does not finish an already
        // ended mode.
        if (isVisibleToUser) {
            if (FragmentWhtsappVideo.mActionMode != null) {
                FragmentWhtsappVideo.mActionMode.finish();
                FragmentWhtsappVideo.mActionMode = null;
            }
            if (WhtsappImageFragment.mActionMode != null) {
                WhtsappImageFragment.mActionMode.finish();
                WhtsappImageFragment.mActionMode = null;
            }
            if (FragmentWhtsappSaved.mActionMode != null) {
                FragmentWhtsappSaved.mActionMode.finish();
                FragmentWhtsappSaved.mActionMode = null;
            }
            if (mActionMode != null) {
                mActionMode.finish();
                mActionMode = null;
            }
        }
    }
}

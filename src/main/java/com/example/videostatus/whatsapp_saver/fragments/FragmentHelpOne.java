/*
 * Inflates the fragment_help_one layout without attaching it to the container, keeps the inflated
 * root in the public view field and returns it as the fragment's screen.
 */
package com.example.videostatus.whatsapp_saver.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.r15.provideomaker.R;

public class FragmentHelpOne extends Fragment {
   public View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help_one,container,false);
        return view;
    }
}

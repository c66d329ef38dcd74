/*
 * Shows a bottom sheet of buttons that open other parts of the app, plus an IconAdView built from
 * an image, card and name view. onViewCreated binds the buttons, tints each icon's background,
 * builds the IconAdView and then calls addListener. addListener makes this fragment the click
 * listener for all eight buttons. onClick counts the click in MyApplication.clickCount and starts
 * the activity that matches the button id. Some cases also finish the host activity.
 */
package com.lanmefen.international.dilogview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.activityinternational.OnlineAdsActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import app.dallatia.IconAdView;

public class ExploreMbitInternationalDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used to start activities; the cases that finish the host cast it to
     * Activity, so the host must be an Activity.
     */
    public Context context;

    /**
     * Built in onViewCreated from the host activity and the three ad views found in the layout.
     */
    public IconAdView dallaTia;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyTransparentBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_explore_beely_video, container, false);
    }

    /**
     * Assigned in onViewCreated, so addListener only works after the views are bound, which is why
     * it is called last there.
     */
    public LinearLayout ringtoneButton;
    public LinearLayout extraButton;
    public LinearLayout audioButton;
    public LinearLayout wtsStatusButton;
    public LinearLayout moreButton;
    public LinearLayout instagramButton;
    public LinearLayout onlineAdsButton;
    public LinearLayout facebookButton;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ringtoneButton = view.findViewById(R.id.ringtoneButton);
        extraButton = view.findViewById(R.id.extraButton);
        audioButton = view.findViewById(R.id.audioButton);
        wtsStatusButton = view.findViewById(R.id.wtsStatusButton);
        moreButton = view.findViewById(R.id.moreButton);
        instagramButton = view.findViewById(R.id.instagramButton);
        onlineAdsButton = view.findViewById(R.id.onlineAdsButton);
        facebookButton = view.findViewById(R.id.facebookButton);

        ImageView ringtoneView = view.findViewById(R.id.ringtoneView);
        ImageView extraView = view.findViewById(R.id.extraView);
        ImageView audioView = view.findViewById(R.id.audioView);
        ImageView wtsStatusView = view.findViewById(R.id.wtsStatusView);
        ImageView moreView = view.findViewById(R.id.moreView);
        ImageView instagramView = view.findViewById(R.id.instagramView);
        ImageView onlineAdsView = view.findViewById(R.id.onlineAdsView);
        ImageView facebookView = view.findViewById(R.id.facebookView);


        ImageView highestAdsImageView = view.findViewById(R.id.icons_ads_image_view);
        CardView highestAdsCardView = view.findViewById(R.id.adsCardView);
        TextView highestAdsTextView = view.findViewById(R.id.icons_ads_app_name);

        dallaTia = new IconAdView(getActivity()
                , highestAdsImageView, highestAdsCardView, highestAdsTextView);
        // SRC_OVER draws each colour over the icon's background drawable; moreView and
        // facebookView are given the same colour value.
        ringtoneView.getBackground().setColorFilter(Color.parseColor("#8bc05b"), PorterDuff.Mode.SRC_OVER);
        extraView.getBackground().setColorFilter(Color.parseColor("#cc5842"), PorterDuff.Mode.SRC_OVER);
        audioView.getBackground().setColorFilter(Color.parseColor("#6dadd7"), PorterDuff.Mode.SRC_OVER);
        wtsStatusView.getBackground().setColorFilter(Color.parseColor("#8d79d8"), PorterDuff.Mode.SRC_OVER);
        moreView.getBackground().setColorFilter(Color.parseColor("#6188d8"), PorterDuff.Mode.SRC_OVER);
        instagramView.getBackground().setColorFilter(Color.parseColor("#d8b151"), PorterDuff.Mode.SRC_OVER);
        onlineAdsView.getBackground().setColorFilter(Color.parseColor("#bf6faa"), PorterDuff.Mode.SRC_OVER);
        facebookView.getBackground().setColorFilter(Color.parseColor("#6188d8"), PorterDuff.Mode.SRC_OVER);

        // Registration comes last because the button fields it uses are assigned above.
        addListener();
    }

    /**
     * extraButton and moreButton are registered too, but onClick has no case for their ids, so
     * their clicks fall to default and only add to clickCount.
     */
    public final void addListener() {
        ringtoneButton.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        wtsStatusButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        onlineAdsButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The count goes up before the switch, so every registered button adds one, even those
        // with no case.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        switch (id) {
            case R.id.ringtoneButton:
                // Ringtone and online ads start their screen and keep the host activity; audio,
                // status and Instagram also finish the host.
                startActivity(new Intent(context, RingtoneMainActivity.class));
                dismiss();
                break;
            case R.id.audioButton:
                startActivity(new Intent(context, AudioMpListActivity.class));
                ((Activity) context).finish();
                dismiss();
                break;
            case R.id.wtsStatusButton:
                startActivity(new Intent(context, WtsStatusMainActivity.class));
                ((Activity) context).finish();
                dismiss();
                break;
            case R.id.instagramButton:
                startActivity(new Intent(context, MainActivitySaverInsta.class));
                ((Activity) context).finish();
                dismiss();
                break;
            case R.id.onlineAdsButton:
                startActivity(new Intent(context, OnlineAdsActivity.class));
                dismiss();
                break;
            case R.id.facebookButton:
                // The Facebook case finishes the host but does not call dismiss.
                startActivity(new Intent(context, FBMainActivity.class));
                ((Activity) context).finish();
                break;
            default:
                break;
        }
    }
}

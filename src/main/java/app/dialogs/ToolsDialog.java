/*
 * Bottom sheet menu of tool shortcuts, each of which launches another activity. onViewCreated
 * binds the eight button rows, tints the icon backgrounds and sets up an IconAdView on the game
 * card. It then registers this fragment as the click listener of every button. onClick maps the
 * clicked view id to a target activity; some targets also finish the host activity, and most paths
 * dismiss the sheet. context comes from onAttach and is cast to Activity when the host is
 * finished.
 */
package app.dialogs;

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

import com.example.videostatus.videotomp3.activity.VideoListActivity;
import com.lanmefen.international.activityinternational.OnlineAdsActivity;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.r15.provideomaker.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.dallatia.IconAdView;

public class ToolsDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Host context stored in onAttach, used to build intents and cast to Activity to finish the
     * host.
     */
    public Context context;
    /**
     * Button rows looked up in onViewCreated; all eight are handled by onClick.
     */
    public LinearLayout ringtoneButton, videoTrimmerButton, mp3CutterButton, whatsappButton, particleStoreButton, instaButton, moreAppsButton, fbButton;

    /**
     * Must run after onViewCreated has assigned the buttons, or these calls hit null fields.
     */
    public final void addListener() {
        ringtoneButton.setOnClickListener(this);
        videoTrimmerButton.setOnClickListener(this);
        mp3CutterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        particleStoreButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        instaButton.setOnClickListener(this);
        fbButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_view_expoler_mbit_international_items, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View rootView = view;

        ringtoneButton = rootView.findViewById(R.id.btnRingtone);
        videoTrimmerButton = rootView.findViewById(R.id.btnVideoTrimmer);
        mp3CutterButton = rootView.findViewById(R.id.btnMp3Cutter);
        whatsappButton = rootView.findViewById(R.id.btnWhatsappSaver);
        particleStoreButton = rootView.findViewById(R.id.btnParticleStore);
        instaButton = rootView.findViewById(R.id.btnInstaSaver);
        moreAppsButton = rootView.findViewById(R.id.btnMoreApps);
        fbButton = rootView.findViewById(R.id.btnFbSaver);

        ImageView instaSaverTopIcon = rootView.findViewById(R.id.ivStatusDownloader);
        ImageView instaSaverBottomIcon = rootView.findViewById(R.id.ivInstaSaver);
        ImageView videoTrimmerIcon = rootView.findViewById(R.id.ivVideoToMp3);
        ImageView mp3CutterIcon = rootView.findViewById(R.id.ivMprCutter);
        ImageView ringtoneIcon = rootView.findViewById(R.id.ivRingtone);
        ImageView particleStoreIcon = rootView.findViewById(R.id.ivParticleStore);
        ImageView moreAppsIcon = rootView.findViewById(R.id.ivMoreApps);
        ImageView gameIcon = rootView.findViewById(R.id.ivGame);
        ImageView fbIcon = rootView.findViewById(R.id.ivFbSaver);
        CardView gameContainerCardView = rootView.findViewById(R.id.btnGame);
        TextView gameTextView = rootView.findViewById(R.id.tvDallaTiaText);
        // IconAdView gets the game icon, its card and its label; no reference to it is kept, and
        // this class gives the game card no click handler.
        new IconAdView(getActivity(), gameIcon, gameContainerCardView, gameTextView);

        // Tints each icon's background drawable in place with a fixed colour using SRC_OVER; an
        // icon without a background would throw a NullPointerException here.
        instaSaverTopIcon.getBackground().setColorFilter(Color.parseColor("#8bc05b"), PorterDuff.Mode.SRC_OVER);
        instaSaverBottomIcon.getBackground().setColorFilter(Color.parseColor("#cc5842"), PorterDuff.Mode.SRC_OVER);
        videoTrimmerIcon.getBackground().setColorFilter(Color.parseColor("#6dadd7"), PorterDuff.Mode.SRC_OVER);
        mp3CutterIcon.getBackground().setColorFilter(Color.parseColor("#8d79d8"), PorterDuff.Mode.SRC_OVER);
        ringtoneIcon.getBackground().setColorFilter(Color.parseColor("#6188d8"), PorterDuff.Mode.SRC_OVER);
        particleStoreIcon.getBackground().setColorFilter(Color.parseColor("#d8b151"), PorterDuff.Mode.SRC_OVER);
        moreAppsIcon.getBackground().setColorFilter(Color.parseColor("#bf6faa"), PorterDuff.Mode.SRC_OVER);
        fbIcon.getBackground().setColorFilter(Color.parseColor("#6188d8"), PorterDuff.Mode.SRC_OVER);

        // Listeners are attached only after every button field has been assigned.
        addListener();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so context is ready for onViewCreated and onClick.
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // A switch on view ids needs the R ids to be compile-time constants, as they are in an
        // application module.
        switch (view.getId()) {
            case R.id.btnFbSaver:
                // The btnFbSaver, btnInstaSaver, btnMp3Cutter and btnWhatsappSaver targets finish
                // the host activity; the other targets leave it on the back stack.
                startActivity(new Intent(context, FBMainActivity.class));
                ((Activity) context).finish();
                return;
            case R.id.btnInstaSaver:
                startActivity(new Intent(context, MainActivitySaverInsta.class));
                ((Activity) context).finish();
                break;
            case R.id.btnMoreApps:
                startActivity(new Intent(context, OnlineAdsActivity.class));
                break;
            case R.id.btnMp3Cutter:
                startActivity(new Intent(context, AudioMpListActivity.class));
                ((Activity) context).finish();
                break;
            case R.id.btnParticleStore:
                startActivity(new Intent(context, ParticaleActivity.class));
                break;
            case R.id.btnRingtone:
                startActivity(new Intent(context, RingtoneMainActivity.class));
                break;
            case R.id.btnVideoTrimmer:
                startActivity(new Intent(context, VideoListActivity.class));
                break;
            case R.id.btnWhatsappSaver:
                startActivity(new Intent(context, WtsStatusMainActivity.class));
                ((Activity) context).finish();
                break;
            // Unknown ids return early and leave the sheet open.
            default: return;
        }
        // Reached from each case that breaks; the sheet closes after the new activity has been
        // started.
        dismiss();
    }
}

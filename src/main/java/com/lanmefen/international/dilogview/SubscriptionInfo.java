/*
 * Shows a bottom sheet with a subscription title, and an optional second line, taken from its
 * arguments, and offers a button that opens the store's subscription management page. When the
 * dialog shows, a show listener sizes the sheet to the height of its content container and expands
 * it. The manage button, wired in addListener, picks the page from values saved in AdSDKPref.
 */
package com.lanmefen.international.dilogview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.dorletia.AdSDKPref;
import com.dorletia.Log;

public class SubscriptionInfo extends BottomSheetDialogFragment implements View.OnClickListener {
    public TextView titleTV,manageTV;
    public LinearLayout layoutContainer;
    public Context context;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Only counts the tap in the app-wide clickCount.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        view.getId();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style after super.onCreate still takes effect, because the dialog itself is
        // created later.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.RoundedBottomSheetDialog);
    }



    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.google_subscription_info,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTV= view.findViewById(R.id.tv_subscription_title);
        manageTV=view.findViewById(R.id.btn_manage);
        layoutContainer=view.findViewById(R.id.layout_container);

        if(getArguments()!=null){
            titleTV.setText(getArguments().getString("str"));
            // The second line is set only when "strsecond" is present and non-empty; otherwise
            // tv_second_title keeps the text from its layout.
            if(getArguments().getString("strsecond")!=null&&!getArguments().getString("strsecond").equalsIgnoreCase("")){
                TextView tv2=view.findViewById(R.id.tv_second_title);
                tv2.setText(getArguments().getString("strsecond"));
            }
        }

        // Sizing runs when the dialog shows, using layoutContainer's measured height at that
        // moment.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                onSheetShown(SubscriptionInfo.this, d);
            }
        });

        view.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                SubscriptionInfo.this.dismiss();
            }
        });

        addListener();
    }


    /**
     * When the saved active flag is "1" and a product name is stored, that name and a package are
     * added as query parameters; otherwise the plain subscriptions page opens.
     */
    public void openSubscriptionManagement(){

        Log.debug("InAppPur", "Manage Subscription Call");

        // With nothing saved, the defaults "0" and "" both lead to the plain page.
        String isActive = AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0");
        String isActiveName = AdSDKPref.getInstance(context).getString("tag_beely_sub_active_name", "");
        if (isActive.equalsIgnoreCase("1")) {
            if (!isActiveName.equalsIgnoreCase("")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions" + "?sku=" + isActiveName + "&package=com.example.app"));
                startActivity(i);


            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                startActivity(i);
            }
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
            startActivity(i);
        }
    }


    // Sizes the bottom sheet to its content and opens it fully
    public final void expandSheetToContent(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);

        // If the sheet has no layout params its height is left unchanged, but the params are still
        // set back.
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            // Example: a content height of 900 px makes the sheet 900 px tall, so STATE_EXPANDED
            // shows all of it without extra space.
            layoutParams.height = layoutContainer.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Static bridge that the show listener uses to reach expandSheetToContent.
     */
    public static void onSheetShown(SubscriptionInfo info, BottomSheetDialog dialog) {
        info.expandSheetToContent(dialog);
    }

    /**
     * Called at the end of onViewCreated, once manageTV has been found; each tap is counted before
     * the page opens.
     */
    public final void addListener() {
        manageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                openSubscriptionManagement();
            }
        });
    }
}

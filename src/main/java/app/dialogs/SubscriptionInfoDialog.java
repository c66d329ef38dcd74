/*
 * Shows subscription details in a bottom dialog, with one or two lines of text and a button that
 * opens the Google Play subscription page. newInstance stores the texts; onViewCreated fills the
 * views, makes a tap on the heading call dismiss(), wires the manage button through addListener, and
 * sets a show listener that sizes the sheet to rootLayout. openSubscriptionManagement builds its
 * link from two stored preferences.
 */
package app.dialogs;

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

import app.ads.AdLog;
import app.ads.PrefManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.r15.provideomaker.R;

public class SubscriptionInfoDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    public Context context;
    public TextView subInfoText, manageSubButton;
    public LinearLayout rootLayout;

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        context = c;
    }


    /**
     * secondLine may be null or empty, and then the second text view keeps its layout text.
     */
    public static SubscriptionInfoDialog newInstance(String str, String secondLine) {
        SubscriptionInfoDialog dialogFragment = new SubscriptionInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        bundle.putString("strsecond", secondLine);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscription_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subInfoText = view.findViewById(R.id.tvSubInfo);
        manageSubButton = view.findViewById(R.id.tvManageSub);
        rootLayout = view.findViewById(R.id.root_layout);

        if (getArguments() != null) {
            subInfoText.setText(getArguments().getString("str"));
            // The second line is set only when the argument is present and not empty.
            if (getArguments().getString("strsecond") != null && !getArguments().getString("strsecond").equalsIgnoreCase("")) {
                TextView subInfoTextSecond = view.findViewById(R.id.tvSubInfoSecond);
                subInfoTextSecond.setText(getArguments().getString("strsecond"));
            }
        }

        // The sizing is done in the show listener so that the content is in the dialog by then and
        // rootLayout's measured height can be used.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                com.google.android.material.bottomsheet.BottomSheetDialog sheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
                expandBottomSheet(sheetDialog);
            }
        });



        view.findViewById(R.id.tvSubHeading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        addListener();
    }

    public void openSubscriptionManagement() {
        AdLog.debug("InAppPur", "Manage Subscription Call");
        // The deep link carries the stored sku only when the flag is "1" and the name is not
        // empty; for example, "1" with an empty name, or any other flag value, opens the general
        // subscriptions page.
        String subscription = PrefManager.create(context).getString("tag_beely_sub_active","0");
        String sub_package = PrefManager.create(context).getString("tag_beely_sub_active_name","");

        Intent intent = subscription.equalsIgnoreCase("1") ? !sub_package.equalsIgnoreCase("") ? new Intent("android.intent.action.VIEW",
                Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + sub_package + "&package=com.example.statussaver")) : new Intent("android.intent.action.VIEW",
                Uri.parse("https://play.google.com/store/account/subscriptions")) : new Intent("android.intent.action.VIEW",
                Uri.parse("https://play.google.com/store/account/subscriptions"));
        startActivity(intent);

    }

    /**
     * Finds the sheet container by the material design_bottom_sheet id and sets its height to
     * rootLayout's measured height, so the sheet fits the content.
     */
    public final void expandBottomSheet(com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = rootLayout.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        // 3 = expanded state
        bottomSheetBehavior.setState(3);
    }



    public final void addListener() {

        // Manage is the only button wired here; the heading's tap handler is set in onViewCreated.
        manageSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSubscriptionManagement();
            }
        });
    }



}

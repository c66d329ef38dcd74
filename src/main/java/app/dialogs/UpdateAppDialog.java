/*
 * Shows an update prompt as a bottom dialog, built from the stored "pref_key_description" string.
 * The first '?'-separated field decides whether the update is optional; the other fields become
 * bullet lines of release notes. An optional update offers "Not Now", which only calls dismiss(), while
 * any other value offers "Exit", which also finishes the app's activities. Update always opens the
 * store listing through openPlayStore. The back key is consumed and calls dismiss() unless the update is
 * forced, and a show listener sizes the sheet to the content.
 */
package app.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.media.SlideshowPrefs;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.r15.provideomaker.R;

public class UpdateAppDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public Context context;
    /**
     * Kept so that expandBottomSheet can read the measured height of the inflated layout.
     */
    public View contentView;




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container.
        contentView = inflater.inflate(R.layout.update_app_dialog, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        // Listeners are set only when getDialog() returns a dialog; otherwise back handling and the sheet
        // sizing are skipped.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Back is consumed so the default back handling does not run; it calls dismiss() only
                    // when the update is optional (or has no description); every other key is left
                    // to the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        String description = SlideshowPrefs.open(context).getString("pref_key_description", "");
                        if (description.equals("") || description.split("\\?")[0].equals("0"))
                            UpdateAppDialog.this.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    com.google.android.material.bottomsheet.BottomSheetDialog sheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
                    expandBottomSheet(sheetDialog);
                }
            });
        }
        Button updateButton = contentView.findViewById(R.id.btnUpdate);
        Button exitButton = contentView.findViewById(R.id.btnExit);
        TextView txtDescription = contentView.findViewById(R.id.tvNew);
        String description = SlideshowPrefs.open(context).getString("pref_key_description", "");
        // With an empty description the notes stay as in the layout and neither button gets a
        // listener.
        if (!description.equals("")) {
            // The first part tells whether the update is optional ("0"), the rest are the release notes.
            String[] strings = description.split("\\?");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 1; i < strings.length; i++) {
                stringBuilder.append("* ").append(strings[i]).append("\n");
            }
            txtDescription.setText(stringBuilder);

            // Only an exact "0" makes the update optional, and any other first field makes it
            // forced; a description with no '?' yields no notes and is judged by its whole text.
            if (strings[0].equals("0")) {
                exitButton.setText("Not Now");

                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        openPlayStore(context);
                    }
                });
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            } else {
                exitButton.setText("Exit");
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        openPlayStore(context);
                    }
                });
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On a forced update, exit calls dismiss() and then finishAffinity, which
                        // finishes the host activity and the activities below it in the task that
                        // share its affinity.
                        dismiss();
                        ((Activity) context).finishAffinity();
                    }
                });
            }
        }
    }

    /**
     * Same sizing as in the subscription dialog, measured from contentView: the sheet is set to
     * the content's height.
     */
    public final void expandBottomSheet(com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = contentView.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        // 3 = expanded state
        bottomSheetBehavior.setState(3);
    }

    /**
     * Static, so it needs only a Context. NEW_TASK lets it start from a non-Activity context, and
     * CLEAR_TASK clears the task that hosts the store activity. When nothing handles the market
     * link, a toast is shown instead.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }
}

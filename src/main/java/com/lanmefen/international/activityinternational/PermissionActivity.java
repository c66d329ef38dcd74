/*
 * Walks the user through policy acceptance, runtime permissions and the draw-over-apps step before
 * opening HomeActivity. onCreate binds the views, init then picks the permission set for the SDK
 * level and decides which layout to show, and the listeners are attached last. Every row click
 * follows one rule: when hasAllPermissions is true, show the overlay video dialog (the overlay
 * handler goes home instead if overlays are already allowed); otherwise, request the whole
 * permissions array. onRequestPermissionsResult and onResume refresh the check marks from the
 * current grant state, so the marks stay correct after a trip to system settings.
 */
package com.lanmefen.international.activityinternational;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calldorado.Calldorado;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.dorletia.AdSDKPref;
import com.dorletia.Log;

import java.util.HashMap;

public class PermissionActivity extends AppCompatActivity {

    public TextView privacyLink, termsLink;
    public Button nextButton;
    public Button acceptButton;
    public ImageView storageCheckIcon;
    public ConstraintLayout policyLayout;

    public ImageView contactsCheckIcon;
    /**
     * Filled by init for the running SDK level and reused by every request. It must hold the same
     * permissions that hasAllPermissions checks, or a request could finish with hasAllPermissions
     * still false.
     */
    public String[] permissions;
    /**
     * Tag matched in onRequestPermissionsResult; results carrying another code get only the super
     * call.
     */
    public final int requestCode = 200;
    public RelativeLayout mainLayout,storageRow, contactsRow, phoneRow;
    public View storageDone, contactsDone, overlayDone;
    public ImageView overlayCheckIcon;
    public VideoView videoView;

    /**
     * Unlike the other row handlers, this one skips the dialog and opens HomeActivity when
     * overlays are already allowed, finishing this screen so Back does not return to it.
     */
    private void onOverlayButtonClick(View v) {
        if (hasAllPermissions()) {
            if (Settings.canDrawOverlays(this)) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                showOverlayDialog();
            }
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Requests the full permissions array rather than only storage, so one tap may bring up every
     * missing permission prompt; the contacts and phone handlers below behave identically.
     */
    private void onStorageButtonClick(View v) {
        if (hasAllPermissions()) {
            showOverlayDialog();
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    private void onContactsButtonClick(View v) {
        if (hasAllPermissions()) {
            showOverlayDialog();
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    private void onPhoneButtonClick(View v) {
        if (hasAllPermissions()) {
            showOverlayDialog();
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Serves both the terms and the privacy links; a launch failure is printed and swallowed, so
     * the screen stays open.
     */
    public static void openPrivacyPolicy(Context context, String url) {
        Log.print("IntroAct", "loadPrivacyPolicy Click");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after bindViews, because every listener is attached to a bound field; a view id
     * absent from the layout leaves a null field and makes this throw.
     */
    public final void setListeners() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptPolicy(PermissionActivity.this);
                // The stored "1" makes init skip the policy panel on later launches, while the two
                // visibility calls below swap the panels for this launch right away.
                AdSDKPref.getInstance(PermissionActivity.this).putStringValue("accept_privacy_policy", "1");

                mainLayout.setVisibility(View.VISIBLE);
                policyLayout.setVisibility(View.GONE);
            }
        });

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy(PermissionActivity.this, "http://www.appterms.example/terms-of-service.html");
            }
        });

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.print("IntroAct", "txtPrivacyPolicy Click");
                openPrivacyPolicy(PermissionActivity.this, "https://www.appterms.example/privacy-policy.html");
            }
        });

        nextButton.setOnClickListener(v -> dispatchOverlayClick(this, v));

        storageRow.setOnClickListener(v -> dispatchStorageClick(this, v));

        contactsRow.setOnClickListener(v -> dispatchContactsClick(this, v));

        phoneRow.setOnClickListener(v -> dispatchPhoneClick(this, v));
    }

    /**
     * Checks three tiers by SDK level. From 33, storage is replaced by the three media permissions
     * plus POST_NOTIFICATIONS. From 26, ANSWER_PHONE_CALLS joins the phone set. Below 26, four
     * permissions suffice. The storage result is computed on every level but read only below 33.
     * Example: on SDK 30 with everything granted except ANSWER_PHONE_CALLS, the second branch
     * returns false.
     */
    public final boolean hasAllPermissions() {
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int call = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int answerCall = ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS);
        int contacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int phone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int readImage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            int readVideo = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
            int audio = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO);
            int postNotifications = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);

            return (readImage == PackageManager.PERMISSION_GRANTED &&
                    readVideo == PackageManager.PERMISSION_GRANTED &&
                    audio == PackageManager.PERMISSION_GRANTED &&
                    call == PackageManager.PERMISSION_GRANTED &&
                    answerCall == PackageManager.PERMISSION_GRANTED &&
                    phone == PackageManager.PERMISSION_GRANTED &&
                    contacts == PackageManager.PERMISSION_GRANTED &&
                    postNotifications == PackageManager.PERMISSION_GRANTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return (call == PackageManager.PERMISSION_GRANTED &&
                    answerCall == PackageManager.PERMISSION_GRANTED &&
                    phone == PackageManager.PERMISSION_GRANTED &&
                    storage == PackageManager.PERMISSION_GRANTED &&
                    contacts == PackageManager.PERMISSION_GRANTED);
        } else {
            return (call == PackageManager.PERMISSION_GRANTED &&
                    phone == PackageManager.PERMISSION_GRANTED &&
                    storage == PackageManager.PERMISSION_GRANTED &&
                    contacts == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Needs setContentView first. videoView is not bound here; showVideoDialog binds it from the
     * inflated dialog layout.
     */
    public final void bindViews() {
        //policy
        privacyLink = findViewById(R.id.privacyLink);
        termsLink   = findViewById(R.id.termsLink);
        nextButton  = findViewById(R.id.next_btn);

        contactsCheckIcon = findViewById(R.id.checkContacts);
        storageCheckIcon  = findViewById(R.id.checkStorage);

        storageRow        = findViewById(R.id.storageRow);
        contactsRow       = findViewById(R.id.contactsRow);
        storageDone       = findViewById(R.id.viewStorageDone);
        contactsDone      = findViewById(R.id.viewContactsDone);
        phoneRow          = findViewById(R.id.phoneRow);
        overlayDone       = findViewById(R.id.viewOverlayDone);
        overlayCheckIcon  = findViewById(R.id.checkOverlay);
        policyLayout      = findViewById(R.id.policy_cs);
        mainLayout        = findViewById(R.id.rl_main);
        acceptButton      = findViewById(R.id.acceptButton);
    }

    /**
     * Order is bindViews, then init, then setListeners. init may already have called finish, yet
     * setListeners still runs on the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        bindViews();
        init();
        setListeners();
    }

    public final void init() {
        // TIRAMISU is tested before O, so SDK 33 and above never fall into the storage-based sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_CONTACTS,Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS,Manifest.permission.POST_NOTIFICATIONS,Manifest.permission.READ_MEDIA_AUDIO,Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.POST_NOTIFICATIONS};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
        }

        // The default "0" shows the policy panel on first run; only "1", compared without regard
        // to case, counts as accepted.
        String isAccpect = AdSDKPref.getInstance(this).getStringValue("accept_privacy_policy", "0");
        if (isAccpect.equalsIgnoreCase("1")) {
            mainLayout.setVisibility(View.VISIBLE);
            policyLayout.setVisibility(View.GONE);
        } else {
            mainLayout.setVisibility(View.GONE);
            policyLayout.setVisibility(View.VISIBLE);
        }

        // Returning users who already granted everything skip the rows. With overlays allowed they
        // go straight to HomeActivity; otherwise the overlay dialog opens at once.
        if (hasAllPermissions()) {
            if (Settings.canDrawOverlays(this)) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                showOverlayDialog();
            }
        }

        // Check marks reflect grants from earlier runs; the contacts mark follows CALL_PHONE and
        // READ_CONTACTS through hasCallPermission.
        if (hasStoragePermission()) {
            storageDone.setSelected(true);
            storageCheckIcon.setVisibility(View.VISIBLE);
        }

        if (hasCallPermission()) {
            contactsDone.setSelected(true);
            contactsCheckIcon.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"SetTextI18n", "ObsoleteSdkInt"})
    @RequiresApi
    @Override
    public void onRequestPermissionsResult(int code, String[] requestedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, requestedPermissions, grantResults);
        // An empty grantResults array skips both the dialog and the settings path, but the check
        // marks below are still refreshed.
        if (code == requestCode) {
            if (grantResults.length > 0) {
                if (hasAllPermissions()) {
                    showOverlayDialog();
                } else {
                    // Passes the permissions just requested, so settings opens only when one of
                    // them is denied with no rationale left; the boolean result is not used.
                    openSettingsIfDenied(this, requestedPermissions);
                }
            }

            if (hasStoragePermission()) {
                storageDone.setSelected(true);
                storageCheckIcon.setVisibility(View.VISIBLE);
            }

            if (hasCallPermission()) {
                contactsDone.setSelected(true);
                contactsCheckIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Runs again when the user comes back from another screen such as app settings, so grants made
     * there appear as check marks without a new request.
     */
    @SuppressLint({"ObsoleteSdkInt", "SetTextI18n"})
    @Override
    @RequiresApi
    public void onResume() {
        super.onResume();
        if (hasStoragePermission()) {
            storageDone.setSelected(true);
            storageCheckIcon.setVisibility(View.VISIBLE);
        }

        if (hasCallPermission()) {
            contactsDone.setSelected(true);
            contactsCheckIcon.setVisibility(View.VISIBLE);
        }

        // The Next label appears only when overlays are allowed and every runtime permission is
        // granted; otherwise the button keeps its layout text.
        if (Settings.canDrawOverlays(this)) {
            overlayDone.setSelected(true);
            overlayCheckIcon.setVisibility(View.VISIBLE);
            if (hasAllPermissions()) {
                nextButton.setText("Next");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity and those below it in the task that share its affinity, so Back
        // leaves the flow instead of returning to an earlier screen; super is not called.
        finishAffinity();
    }

    // Opens the app settings when a permission is denied and no rationale may be shown any more
    public boolean openSettingsIfDenied(Context context, String... permissions) {
        // Null input counts as nothing to do and returns true. The rationale and grant checks use
        // this activity, not the context argument. Example: for [CALL_PHONE granted, READ_CONTACTS
        // denied with no rationale], the first is skipped, the app details settings open for the
        // second, and the method returns false. Only the first such permission matters.
        if (context == null || permissions == null)
            return true;
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * From SDK 33 all three media permissions must be granted; a single missing one, such as
     * READ_MEDIA_AUDIO, keeps the storage mark off.
     */
    public final boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int readImage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            int readVideo = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
            int audio = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO);

            return (readImage == PackageManager.PERMISSION_GRANTED &&
                    readVideo == PackageManager.PERMISSION_GRANTED &&
                    audio == PackageManager.PERMISSION_GRANTED);
        } else {
            return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * CALL_PHONE and READ_CONTACTS are checked; the result sets the contacts row mark in init,
     * onResume and onRequestPermissionsResult.
     */
    public final boolean hasCallPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Every path that wants the overlay prompt comes here, so changing the prompt means changing
     * showVideoDialog.
     */
    public final void showOverlayDialog() {
        showVideoDialog();
    }

    public final void showVideoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogView = View.inflate(this, R.layout.caller_ui_alert, null);
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // clip plays from the app's own resources.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.caller_id_helper;
        videoView = dialogView.findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(uri));
        videoView.requestFocus();
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                android.util.Log.e("Complate", " > : ");
                // Restarting on completion loops the clip for as long as the dialog stays open.
                videoView.start();
            }
        });
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.turn_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both buttons raise MyApplication's clickCount, so it counts dialog
                // answers, not grants.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                Calldorado.requestOverlayPermission(PermissionActivity.this, new Calldorado.OverlayCallback() {
                    @Override
                    public void onPermissionFeedback(boolean b) {
                        Calldorado.start(PermissionActivity.this);
                    }
                });
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                dialogInterface.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // Skips showing when this activity is finishing, because a dialog shown on a finishing
        // activity can fail to attach its window.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Puts true for both the EULA and privacy policy conditions before passing the map to
     * Calldorado.a.
     */
    public final void showConsent() {
        com.lanmefen.international.support.Log.print("CallDorado", " eulaAccepted Call ");
        HashMap<Calldorado.Condition, Boolean> conditions = new HashMap();
        conditions.put(Calldorado.Condition.EULA, true);
        conditions.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(this, conditions);
    }

    /**
     * These static helpers expose the private row handlers to code outside the class, each taking
     * the activity whose handler should run.
     */
    public static void dispatchOverlayClick(PermissionActivity activity, View view) {
        activity.onOverlayButtonClick(view);
    }

    public static void dispatchPhoneClick(PermissionActivity activity, View view) {
        activity.onPhoneButtonClick(view);
    }

    public static void dispatchContactsClick(PermissionActivity activity, View view) {
        activity.onContactsButtonClick(view);
    }

    public static void dispatchStorageClick(PermissionActivity activity, View view) {
        activity.onStorageButtonClick(view);
    }

    /**
     * Static route to showConsent, used by the accept button's listener.
     */
    public static void acceptPolicy(PermissionActivity activity) {
        activity.showConsent();
    }
}

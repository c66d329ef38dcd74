/*
 * Watches the clipboard for the service's whole life. onCreate registers clipListener and
 * onDestroy removes it, and clipboardManager, shared by both and by the listener, must be set
 * before the listener can fire. Only text whose first clip item, trimmed, fits the post pattern
 * starts the saver with from_service set. onBind returns null, so the service can only be started,
 * not bound.
 */
package app.instagram.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;

/**
 * Auto download (pref auto_download): while running, an Instagram post link copied to the
 * clipboard opens the saver, which downloads it (extra from_service).
 */
public class DownloadService extends Service {
    public ClipboardManager clipboardManager;

    public ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Clips with no text, such as a copied URI, give null here, so they stop before
            // toString could throw.
            if (clipData == null || clipData.getItemCount() == 0 || clipData.getItemAt(0).getText() == null) {
                return;
            }
            if (clipData.getItemAt(0).getText().toString().trim().matches("https://www.instagram.com/p/(.*)")) {
                Intent intent = new Intent(DownloadService.this, MainActivitySaverInsta.class);
                intent.putExtra("from_service", true);
                // A start from a Service context needs a new task, because there is no calling
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

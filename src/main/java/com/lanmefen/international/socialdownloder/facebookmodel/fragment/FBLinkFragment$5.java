/*
 * Handles the end of a download. On success it hands the saved file to MediaScanner and, one
 * second later, resets the link screen; on failure it shows an error and closes the dialog. All
 * four fields must be set before the download reports back.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.downloader.OnDownloadListener;
import com.lanmefen.international.R;
import com.lanmefen.international.socialdownloder.facebookmodel.MediaScanner;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;

import java.io.File;
import java.util.Objects;

class FBLinkFragment$5 implements OnDownloadListener {
    public Dialog dialog;
    public String fileName;
    public FBLinkFragment fragment;
    public File pathFile;

    @Override
    public void onDownloadComplete() {
        Objects.toString(pathFile);

        // The file is pathFile joined with fileName, so together they must name the saved file.
        MediaScanner mediaScanner = new MediaScanner(fragment.getActivity(),
                new File(pathFile + File.separator + fileName));

        final Handler handler = new Handler();
        // The callback posted here runs after one second on the thread that created the Handler.
        // It clears the input, reloads the list and sends the pager back to page 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FBLinkFragment.linkInput.setText("");
                Toast.makeText(FBLinkFragment.appContext, FBLinkFragment.appContext.getString(R.string.video_downloaded), Toast.LENGTH_SHORT).show();
                FBLinkFragment.refreshVideoList();
                if (FBMainActivity.viewPager != null) {
                    FBMainActivity.viewPager.setCurrentItem(0);
                }

                ClipboardManager clipboard = (ClipboardManager) FBLinkFragment.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", "");
                // Replacing the clip with empty text keeps checkClipboard from filling the input
                // with the same link on the next resume.
                clipboard.setPrimaryClip(clip);
                dialog.cancel();
            }
        }, 1000);
    }

    @Override
    public void onError(com.downloader.Error error) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_message_download), Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }
}

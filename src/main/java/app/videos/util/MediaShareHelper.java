package app.videos.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage permission and sharing helpers of the WhatsApp status saver.
 */
public class MediaShareHelper {

    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    // lets the status files be handed to other apps as file uris
    public static void setup(Activity activity) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public static boolean hasPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Returns as soon as one permission is missing, so true means both are granted.
                return false;
            }
        }
        return true;
    }

    public static boolean canRequestAgain(Activity activity) {
        // Only the read permission is checked; Android returns false both before the first request
        // and after the user has chosen not to be asked again.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSIONS[0]);
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
    }

    public static void shareFiles(AppCompatActivity activity, ArrayList<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_to_msg));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_img)));
    }
}

/*
 * Asks the system media scanner to index one file. The constructor connects, the connected
 * callback requests a scan of the file's absolute path with no MIME type, and scan completion
 * disconnects.
 */
package app.media.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
    public MediaScannerConnection msc;
    public File file;

    public MediaScanner(Context context, File file)
    {
        this.file = file;
        msc = new MediaScannerConnection(context, this);
        msc.connect();
    }

    public void onMediaScannerConnected()
    {
        msc.scanFile(file.getAbsolutePath(), null);
    }

    public void onScanCompleted(String path, Uri uri)
    {
        msc.disconnect();
    }
}

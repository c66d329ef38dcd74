// Replacement for PRDownloader (com.mindorks.android:prdownloader, which no registry here serves).
// One download of url into dirPath/fileName, fetched with HttpURLConnection on a background thread
// through fileName.temp; a failed or interrupted download keeps that file, and the next download of
// it asks only for the rest (Range header). The listeners are called on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The id that start returns keys nothing here, unlike PRDownloader, where pause, resume, cancel
 * and getStatus take that id.
 */
public class DownloadRequest {

    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final File file;
    private final File tempFile;
    private final int readTimeout;
    private final int connectTimeout;
    private final int downloadId;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        file = new File(builder.dirPath, builder.fileName);
        tempFile = new File(builder.dirPath, builder.fileName + ".temp");
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
        downloadId = (url + File.pathSeparator + file.getPath()).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener onStartOrResumeListener) {
        this.onStartOrResumeListener = onStartOrResumeListener;
        return this;
    }

    /** Nothing pauses a download here: the listener is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener onPauseListener) {
        return this;
    }

    /** Nothing cancels a download here: the listener is never called. */
    public DownloadRequest setOnCancelListener(OnCancelListener onCancelListener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    public int start(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        executor.execute(this::download);
        return downloadId;
    }

    private void download() {
        mainHandler.post(() -> {
            if (onStartOrResumeListener != null) {
                onStartOrResumeListener.onStartOrResume();
            }
        });
        HttpURLConnection connection = null;
        try {
            tempFile.getParentFile().mkdirs();
            long downloaded = tempFile.length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            if (downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int responseCode = connection.getResponseCode();
            if (responseCode >= 400) {
                // This Error holds only the body as message, with no response code or server-error
                // flag, unlike PRDownloader's Error, which reports both.
                Error error = new Error();
                error.setServerErrorMessage(readErrorBody(connection));
                fail(error);
                return;
            }
            if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                downloaded = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : downloaded + length;
            int read = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile, downloaded > 0)) {
                byte[] buffer = new byte[8192];
                long lastProgressTime = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    if (SystemClock.uptimeMillis() - lastProgressTime >= 100) {
                        lastProgressTime = SystemClock.uptimeMillis();
                        progress(downloaded, total);
                    }
                }
            }
            progress(downloaded, total);
            if ((file.exists() && !file.delete()) || !tempFile.renameTo(file)) {
                throw new IOException("Cannot move " + tempFile + " to " + file);
            }
            mainHandler.post(() -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            // A connection or file failure gives an Error with no message and nothing marking it
            // as such, unlike PRDownloader, whose Error answers isConnectionError.
            fail(new Error());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(long currentBytes, long totalBytes) {
        mainHandler.post(() -> {
            if (onProgressListener != null) {
                onProgressListener.onProgress(new Progress(currentBytes, totalBytes));
            }
        });
    }

    private void fail(Error error) {
        mainHandler.post(() -> {
            if (onDownloadListener != null) {
                onDownloadListener.onError(error);
            }
        });
    }

    private static String readErrorBody(HttpURLConnection connection) {
        try (InputStream in = connection.getErrorStream()) {
            if (in == null) {
                return connection.getResponseMessage();
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            return e.toString();
        }
    }
}

// Replacement for PRDownloader (com.mindorks.android:prdownloader, which no registry here serves).
// One download of url into dirPath/fileName, fetched with HttpURLConnection on a background thread
// through fileName.temp; a paused, failed or interrupted download keeps that file, and the next run
// asks only for the rest (Range header). The listeners are called on the main thread.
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
import com.downloader.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadRequest {

    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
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
    private volatile Status status = Status.UNKNOWN;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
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

    /** The started request of that id, until it completes, fails or is cancelled. */
    public static DownloadRequest getRequest(int downloadId) {
        return requests.get(downloadId);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener onStartOrResumeListener) {
        this.onStartOrResumeListener = onStartOrResumeListener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    public int start(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        requests.put(downloadId, this);
        status = Status.QUEUED;
        executor.execute(this::download);
        return downloadId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void pause() {
        if (status == Status.QUEUED || status == Status.RUNNING) {
            status = Status.PAUSED;
        }
    }

    public void resume() {
        if (status == Status.PAUSED) {
            status = Status.QUEUED;
            executor.execute(this::download);
        }
    }

    public void cancel() {
        Status previous = status;
        if (previous == Status.QUEUED || previous == Status.RUNNING || previous == Status.PAUSED) {
            status = Status.CANCELLED;
            if (previous == Status.PAUSED) {
                executor.execute(this::download);
            }
        }
    }

    private synchronized void download() {
        if (status != Status.QUEUED) {
            stopped();
            return;
        }
        status = Status.RUNNING;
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
                Error error = new Error();
                error.setServerError(true);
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
                while (status == Status.RUNNING && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    if (SystemClock.uptimeMillis() - lastProgressTime >= 100) {
                        lastProgressTime = SystemClock.uptimeMillis();
                        progress(downloaded, total);
                    }
                }
            }
            if (read != -1) {
                stopped();
                return;
            }
            progress(downloaded, total);
            if ((file.exists() && !file.delete()) || !tempFile.renameTo(file)) {
                throw new IOException("Cannot move " + tempFile + " to " + file);
            }
            status = Status.COMPLETED;
            requests.remove(downloadId, this);
            mainHandler.post(() -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            Error error = new Error();
            error.setConnectionError(true);
            error.setConnectionException(e);
            fail(error);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Ends a run that was paused or cancelled; a run resumed meanwhile is carried on by the next one. */
    private void stopped() {
        if (status == Status.CANCELLED) {
            tempFile.delete();
            requests.remove(downloadId, this);
            mainHandler.post(() -> {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            });
        } else if (status == Status.PAUSED) {
            mainHandler.post(() -> {
                if (onPauseListener != null) {
                    onPauseListener.onPause();
                }
            });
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
        status = Status.FAILED;
        requests.remove(downloadId, this);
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

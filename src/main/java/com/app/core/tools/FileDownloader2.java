/*
 * Downloads http files into a local cache, naming each cache file after the URL's last segment and
 * extension. download() answers at once when the file is already cached or the URL is unusable.
 * Otherwise it pushes a DownloadTask onto the shared pendingTasks stack and calls processQueue,
 * which submits tasks to a cached thread pool while fewer than three URLs are active. Each
 * DownloadRunnable writes to a ".cache" file, reports progress per chunk and renames the file when
 * done. It then frees its URL in activeUrls and calls processQueue to start the next task.
 */
package com.app.core.tools;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import env.AppEnv;
import util.UtilsKt;

public final class FileDownloader2 {
    /**
     * Shared by every FileDownloader2 instance and used last in, first out, so the most recent
     * request is served first. Every access is guarded by synchronizing on the stack itself.
     */
    public static final Stack<DownloadTask> pendingTasks = new Stack();
    public static final ExecutorService downloadPool = Executors.newCachedThreadPool(new DownloadThreadFactory());
    /**
     * Joined directly with the file name in cacheFileFor, so it needs a trailing separator to act
     * as a directory. When it is empty, cacheFileFor sets it to the app's cache/download/ folder.
     */
    public static String cacheDir = "";
    /**
     * URLs whose runnable has been submitted and has not yet finished. Its size is the limit of
     * three that processQueue checks.
     */
    public static final List<String> activeUrls = Collections.synchronizedList(new ArrayList());
    public final DownloadNotifier callbacks = new DownloadNotifier();

    public static File cacheFileFor(String url) {
        String name;
        try {
            int nameStart = url.lastIndexOf("/");
            int queryStart = url.indexOf("?");
            int backslashIndex = url.indexOf("\\");
            int nameEnd = url.lastIndexOf(".");
            if (nameEnd > 0) {
                if (nameStart > 0) {
                    name = url.substring(nameStart + 1, nameEnd);
                } else if (backslashIndex > 0) {
                    name = url.substring(backslashIndex + 1, nameEnd);
                } else {
                    name = FileUtils.md5Hex(url);
                }
            } else if (queryStart > 0) {
                if (nameStart > 0) {
                    name = url.substring(nameStart + 1, queryStart);
                } else if (backslashIndex > 0) {
                    name = url.substring(backslashIndex + 1, queryStart);
                } else {
                    name = FileUtils.md5Hex(url);
                }
            } else if (nameStart > 0) {
                name = url.substring(nameStart + 1);
            } else if (backslashIndex > 0) {
                name = url.substring(backslashIndex + 1);
            } else {
                name = FileUtils.md5Hex(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = FileUtils.md5Hex(url);
        }
        // The extension is the text after the last dot, cut at '?'. Example: "png?v=2" becomes
        // "png". It stays null when that text contains '/'.
        String ext = null;
        if (!url.isEmpty()) {
            int dotIndex = url.lastIndexOf(".");
            if (dotIndex != -1 && url.length() > dotIndex + 1) {
                String extPart = url.substring(dotIndex + 1);
                if (!extPart.contains("/")) {
                    ext = extPart.contains("?") ? extPart.substring(0, extPart.indexOf("?")) : extPart;
                }
            }
        }
        // Unset, the cache is the app's cache/download/ folder (the one its FileProvider shares).
        if (cacheDir.isEmpty()) {
            cacheDir = AppEnv.getContext().getCacheDir().getAbsolutePath() + "/download/";
        }
        return new File(cacheDir + name + "." + ext);
    }

    public static DownloadRequest createRequest(String cachePath) {
        DownloadRequest request = new DownloadRequest();
        request.path = cachePath;
        return request;
    }

    /**
     * Locks this instance and then the stack, the same order download() uses. Each pass takes the
     * newest task whose URL is not active, marks it active and submits it, and the method
     * recurses to fill the free slots. Tasks whose URL is already active stay queued until that
     * URL is freed. Example: with two URLs active and five tasks queued, one task
     * starts and the recursive call stops at the limit.
     */
    public final synchronized void processQueue() {
        synchronized(pendingTasks) {
            // At most three downloads run at once; the newest request is served first.
            if (!pendingTasks.isEmpty() && activeUrls.size() < 3) {
                for (int i = pendingTasks.size() - 1; i >= 0; i--) {
                    DownloadTask downloadTask = pendingTasks.get(i);
                    if (!activeUrls.contains(downloadTask.url)) {
                        pendingTasks.remove(i);
                        activeUrls.add(downloadTask.url);
                        downloadPool.execute(new DownloadRunnable(downloadTask));
                        this.processQueue();
                        break;
                    }
                }
            }
        }
    }

    public final void download(String url, @Nullable DownloadCallback callback) {
        // Only non-empty strings starting with "http" are queued. Anything else, including null,
        // gets an immediate status -1 result.
        if (url != null && !url.isEmpty() && url.startsWith("http")) {
            File cacheFile = FileDownloader2.cacheFileFor(url);
            // An existing cache file is reported as finished (status 2) on the caller's thread,
            // and the queue is not touched.
            if (!cacheFile.exists()) {
                String cachePath = cacheFile.getAbsolutePath();

                synchronized(this) {
                    int i = 0;
                    synchronized(pendingTasks) {
                        i = pendingTasks.size();

                        // Drop older requests for the same url before queuing this one.
                        while(--i >= 0) {
                            DownloadTask task = pendingTasks.get(i);
                            if (task.url.equals(url)) {
                                pendingTasks.remove(task);
                            }
                        }

                        // The new task goes on top, so the processQueue call that follows pops
                        // this request first.
                        pendingTasks.push(new DownloadTask(url, cachePath, callback));
                        this.processQueue();
                    }
                }
            } else {
                DownloadRequest request = createRequest(cacheFile.getAbsolutePath());
                DownloadResult result = new DownloadResult();
                this.callbacks.reportResult(request, result);
                if (callback != null) {
                    callback.onResult(request, result);
                }
            }

        } else {
            DownloadRequest request = createRequest(null);
            DownloadResult result = new DownloadResult(0);
            this.callbacks.reportResult(createRequest(null), result);
            if (callback != null) {
                callback.onResult(request, result);
            }
        }
    }

    public static final class DownloadThreadFactory implements ThreadFactory {
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable task) {
            Thread thread = new Thread(task);
            // Download threads use the same "AppSdk" prefix, so SdkExecutors work submitted from
            // them runs inline on the download thread. The counter is separate from
            // SdkThreadFactory's, so the same name can appear in both pools.
            thread.setName(String.format(Locale.getDefault(), "AppSdk-%02d", counter.getAndIncrement()));
            return thread;
        }
    }

    public final class DownloadRunnable implements Runnable {
        public final DownloadTask task;

        public DownloadRunnable(DownloadTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            DownloadCallback callback = this.task.callback;
            DownloadRequest request = FileDownloader2.createRequest(this.task.path);
            boolean result = false;
            // The file may have been written since the task was queued. In that case it is
            // reported as finished; the slot is freed and the queue moves on.
            if (new File(request.path).exists()) {
                DownloadResult doneResult = new DownloadResult();
                if (callback != null) {
                    callback.onResult(request, doneResult);
                }
                FileDownloader2.this.callbacks.reportResult(request, doneResult);
                FileDownloader2.activeUrls.remove(this.task.url);
                FileDownloader2.this.processQueue();
            } else {
                HttpURLConnection connection = null;
                InputStream inStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    int total = 0;
                    connection = (HttpURLConnection) new URL(this.task.url).openConnection();
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    connection.setRequestMethod("GET");
                    // getContentLength returns -1 when the server sends no length, which makes
                    // every progress value below negative.
                    total = connection.getContentLength();
                    inStream = connection.getInputStream();
                    String cachePath = this.task.path;
                    // ensureDirectory sees the target's extension and creates its parent
                    // directory. Any old target file is deleted before the new copy is written.
                    FileUtils.ensureDirectory(cachePath);
                    if (cachePath != null) {
                        File oldFile = new File(cachePath);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }

                    // Download into a temporary file and rename it once complete.
                    String tempPath = this.task.path + ".cache";
                    // Bytes go to path + ".cache", so the final path exists only after the rename
                    // succeeds; the exists() checks in download and run rely on this.
                    fileOutputStream = new FileOutputStream(tempPath);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inStream);
                    byte[] bufferBytes = new byte[16384];
                    int downloaded = 0;

                    int readCount;
                    while((readCount = bufferedInputStream.read(bufferBytes)) != -1) {
                        fileOutputStream.write(bufferBytes, 0, readCount);
                        downloaded += readCount;
                        // Example: 16384 of 65536 bytes gives progress 0.25.
                        float progress = (float)downloaded / (float)total;
                        if (callback != null) {
                            boolean allUpdate = false;
                            // The chunk where downloaded equals total is not reported as progress.
                            // When total is -1, no chunk is reported as progress.
                            if (downloaded == total) {
                                allUpdate = true;
                            }

                            if (total == -1) {
                                allUpdate = true;
                            }

                            // Progress is reported for intermediate chunks only; completion goes through the final result.
                            if (!allUpdate) {
                                DownloadRequest progressRequest = FileDownloader2.createRequest(this.task.path);
                                // Each progress value goes to the caller as a status 1 result and
                                // then to the notifier, on this download thread.
                                callback.onResult(progressRequest, new DownloadResult(progress));
                                FileDownloader2.this.callbacks.reportProgress(progressRequest, progress);
                            }
                        }
                    }

                    fileOutputStream.close();
                    bufferedInputStream.close();
                    inStream.close();
                    File tempFile = new File(tempPath);
                    File targetFile = new File(cachePath);
                    // result is true only if every step above succeeded and the rename returned
                    // true. Any exception leaves it false.
                    result = tempFile.renameTo(targetFile);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileUtils.closeQuietly(fileOutputStream);
                    FileUtils.closeQuietly(inStream);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                DownloadResult downloadResult = null;
                if (result) {
                    downloadResult = new DownloadResult();
                    UtilsKt.logInfo("下载文件成功:"+this.task.url);
                } else {
                    downloadResult = new DownloadResult(0);
                    UtilsKt.logInfo("下载文件失败:"+this.task.url);
                }

                // Both the callback and the notifier get status 2 on success or -1 on failure.
                // Only after that is the URL freed and the next task started.
                if (callback != null) {
                    callback.onResult(request, downloadResult);
                }

                FileDownloader2.this.callbacks.reportResult(request, downloadResult);
                FileDownloader2.activeUrls.remove(this.task.url);
                FileDownloader2.this.processQueue();
            }

        }
    }

    /**
     * Receives every final result and progress value, alongside the per-task callback.
     */
    public final class DownloadNotifier {
        public final void reportResult(@NonNull DownloadRequest request, @NonNull DownloadResult result) {
            FileDownloader2.this.getClass();
        }
        public final void reportProgress(@NonNull DownloadRequest request, float result) {
            FileDownloader2.this.getClass();
        }
    }

    public interface DownloadCallback {
        /**
         * Called on the download thread for progress and final results. When download() answers at
         * once, it is called on the caller's thread.
         */
        @WorkerThread
        void onResult(@NonNull DownloadRequest request, @NonNull DownloadResult result);
    }

    /**
     * status 2 means finished, 1 means in progress with progress set, and -1 means failed.
     * DownloadResult(0) picks the int constructor and ignores its argument; a float argument picks
     * the progress constructor.
     */
    public static final class DownloadResult {

        public float progress;
        public final int status;

        public DownloadResult() {
            this.status = 2;
        }

        public DownloadResult(float progress) {
            this.status = 1;
            this.progress = progress;
        }

        public DownloadResult(int ignored) {
            this.status = -1;
        }
    }

    public static final class DownloadRequest {
        public String path;
    }

    /**
     * Does not override equals, so removing a task from a list matches by identity, while URL
     * matching is done explicitly with url.equals.
     */
    public static final class DownloadTask {
        public final String url;
        public final String path;
        @Nullable
        public final DownloadCallback callback;

        public DownloadTask(String url, String path, @Nullable DownloadCallback callback) {
            this.url = url;
            this.path = path;
            this.callback = callback;
        }
    }
}

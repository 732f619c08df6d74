/*
 * Downloads one file on a daemon thread into a save directory, resuming from a byte offset and
 * reporting to an Android Handler through numbered messages. The constructor restores offset,
 * total, status and source from a saved record unless told to ignore it. run then appends query
 * parameters, sets the status to running and loops: it waits while paused, polls the network while
 * system-paused, follows redirects and sends ranged GETs, appending and counting bytes. Pause and
 * cancel are read from the shared status field between buffers. A finished download is recorded in
 * the local database and may be opened with a view intent, and a finally block sends 10007 when a
 * handler is set.
 */
package com.ralvera.ilovevideo.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.model.DownloadLocation;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import unnamed.AppUtils;
import unnamed.LocalDataDatabase;

public final class DownloadHandle
        extends Thread {
    /**
     * Shared by every instance: each constructor call and setContext replace it, and the network
     * check and the open step after completion read it.
     */
    private static Context appContext = null;
    /**
     * Bytes already in the file; used as the Range start and seek position, and reset to 0 when a
     * ranged request gets any reply but 206.
     */
    private int completed;
    private Handler handler = null;
    private String downloadUrl = null;
    private String saveDir = null;
    private int responseCode = 0;
    /**
     * Outcome text sent in the completion and finish messages: "FAIL" for a non-2xx, non-3xx code
     * of at least 100, "SUCCESS" after each transfer attempt, or the exception text when run
     * fails.
     */
    private String result = null;
    private boolean openAfterDownload = false;
    private LocalDataDatabase downloadDb = null;
    /**
     * The loop in run keeps going only while this is running, system-paused or paused; paused and
     * cancelled are also checked after every buffer written.
     */
    private DownloadStatus status = DownloadStatus.DOWNLOAD_STATUS_NONE;
    private String iconUrl;
    private String packageName;
    private String appName;
    /**
     * Expected size in bytes, from a saved record or from Content-Length when not yet known, and
     * compared with completed to decide completion.
     */
    private int total;
    /**
     * Source label, sent URL-encoded as the from parameter and in the download report.
     */
    private String from;

    /**
     * Copies the location, opens the local database and marks the thread as a daemon so it does
     * not keep the process alive. Unless ignoreSaved is true, a record stored under the package
     * name restores progress, and stored status codes 0, 3, 1 and 2 become install, uninstall,
     * paused and completed; any other code leaves the status at none, and an exception while
     * loading is swallowed.
     */
    public DownloadHandle(Context context, DownloadLocation location, Handler handler, boolean ignoreSaved) {
        appContext = context;
        this.saveDir = location.saveDir;
        this.downloadUrl = location.downloadUrl;
        this.handler = handler;
        this.iconUrl = location.iconUrl;
        this.packageName = location.packageName;
        this.appName = location.appName;
        this.downloadDb = new LocalDataDatabase(appContext);
        setDaemon(true);
        if (!ignoreSaved) {
            try {
                Bundle record = LocalDataDatabase.loadRecord(this.packageName);
                if (record != null) {
                    this.completed = record.getInt("completed");
                    this.total = record.getInt("total");
                    switch (record.getInt("status")) {
                        case 0:
                            this.status = DownloadStatus.DOWNLOAD_STATUS_INSTALL;
                            break;
                        case 3:
                            this.status = DownloadStatus.DOWNLOAD_STATUS_UNINSTALL;
                            break;
                        case 1:
                            this.status = DownloadStatus.DOWNLOAD_STATUS_PAUSED;
                            break;
                        case 2:
                            this.status = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
                            break;

                    }

                    this.from = record.getString("from");
                }
            } catch (Exception ignored) {
            }
        }

        // Runs whether or not a record was read, so this constructor always leaves from non-empty.
        if (this.from == null || this.from.length() == 0)
            this.from = "other|";
    }

    /**
     * Leaves downloadUrl null, so run returns at once for a handle built this way.
     */
    public DownloadHandle() {
    }

    private String appendParams(String url, String appPackage) {
        if (url != null) {
            String identity = CurrentUser.getInstance().getIdentity();
            if ((identity != null) && (!"".equals(identity))) ;
            StringBuffer query = new StringBuffer();
            query.append("package_name=");
            query.append(appPackage);
            query.append("&chn=");
            query.append(AppUtils.metaChannel);
            query.append("&cver=");
            query.append(AppUtils.versionCode);
            query.append("&cpuid=");
            query.append(AppUtils.cpuId);
            query.append("&from=");
            try {
                // If UTF-8 encoding throws, the raw label is appended instead.
                query.append(URLEncoder.encode(this.from, "UTF-8"));
            } catch (Exception e) {
                query.append(this.from);
            }
            query.append("&guid=");
            query.append(AppUtils.getGuid());
            String params = query.toString();
            query.delete(0, query.length());
            if (url.indexOf("?") != -1)
                url = url + "&" + params;
            else
                url = url + "?" + params;
        }

        return url;
    }

    public final static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Shares the object lock with setHandler, so the null check and the send use the same handler
     * value.
     */
    private synchronized void dispatch(Message message) {
        if (this.handler != null)
            this.handler.sendMessage(message);
    }

    public static void initialize() {

    }

    /**
     * True only when the active network's state is connected or connecting; any exception,
     * including the null from getActiveNetworkInfo when no network is active, gives false.
     */
    private static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager;
        boolean connected = false;
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            String state = connectivityManager.getNetworkInfo(connectivityManager.getActiveNetworkInfo().getType()).getState().name();
            if ((state.equals(NetworkInfo.State.CONNECTED.name())) || (state.equals(NetworkInfo.State.CONNECTING.name())))
                connected = true;
        } catch (Exception ignored) {
        }
        return connected;
    }

    public final void setOpenAfterDownload() {
        this.openAfterDownload = true;
    }

    public final synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Status is stored as its toString text.
     */
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_name", this.appName);
        bundle.putString("package_name", this.packageName);
        bundle.putString("icon", this.iconUrl);
        bundle.putInt("completed", this.completed);
        bundle.putInt("total", this.total);
        bundle.putString("status", this.status.toString());
        return bundle;
    }

    public final DownloadStatus getStatus() {
        return this.status;
    }

    /**
     * Closes the database only if run's finally block has not already done so.
     */
    protected final void finalize()
            throws Throwable {
        if (this.downloadDb != null) {
            this.downloadDb.close();
            this.downloadDb = null;
        }
        super.finalize();
    }

    public final void run() {
        if (this.downloadUrl != null) {
            if (!this.downloadUrl.startsWith("http://") && !this.downloadUrl.startsWith("https://"))
                this.downloadUrl = "http://" + this.downloadUrl;
            // The name is taken before parameters are appended so the query stays out of it; the
            // substring starts at the last slash, so directory d and .../a.apk give d//a.apk.
            String filename = this.saveDir + "/" + this.downloadUrl.substring(this.downloadUrl.lastIndexOf('/'));
            this.downloadUrl = appendParams(this.downloadUrl, this.packageName);
            byte[] buffer = new byte[16384];
            try {
                // A new or uninstalled entry starts over: its typed record is deleted and the
                // download reported. A paused one resumes from its saved offset; any other status
                // is kept, so a completed download skips the loop.
                synchronized (this) {
                    if ((this.status == DownloadStatus.DOWNLOAD_STATUS_NONE) || (this.status == DownloadStatus.DOWNLOAD_STATUS_UNINSTALL)) {
                        this.status = DownloadStatus.DOWNLOAD_STATUS_RUNNING;
                        LocalDataDatabase.deleteTypedKey(this.packageName);
                        ApiClient.reportPushDownload(appContext, this.packageName, this.from);
                    } else if (this.status == DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
                        // Starting a paused download again resumes it from its saved record.
                        this.status = DownloadStatus.DOWNLOAD_STATUS_RUNNING;
                    }
                }
                // Held separately from downloadUrl because a redirect replaces it for later
                // attempts.
                URL url = new URL(this.downloadUrl);
                // retryCount counts failed or redirected attempts since the last success or
                // resume; waitTicks counts 3-second network checks.
                int retryCount = 0;
                int waitTicks = 0;
                downloadLoop:
                while ((this.status == DownloadStatus.DOWNLOAD_STATUS_RUNNING) || (this.status == DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED) || (this.status == DownloadStatus.DOWNLOAD_STATUS_PAUSED)) {
                    synchronized (this) {
                        // wait blocks until notify is called on this object; resuming clears the
                        // retry count.
                        while (this.status == DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
                            wait();
                            retryCount = 0;
                        }
                    }
                    // Every retry first waits 3 seconds; once four attempts have failed the loop
                    // stops retrying and polls the network instead.
                    if (retryCount > 0)
                        Thread.sleep(3000L);
                    if (retryCount > 3) {
                        this.status = DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED;
                        waitTicks = 0;
                    }
                    // Poll for the network, giving up and ending as paused after 600 checks
                    while (this.status == DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED) {
                        Thread.sleep(3000L);
                        if (++waitTicks > 600) {
                            this.status = DownloadStatus.DOWNLOAD_STATUS_PAUSED;
                            if (this.handler != null)
                                this.handler.sendEmptyMessage(10007);
                            break downloadLoop;
                        }
                        if (isNetworkConnected()) {
                            this.status = DownloadStatus.DOWNLOAD_STATUS_RUNNING;
                            retryCount = 0;
                            break;
                        }
                    }

                    if (this.status == DownloadStatus.DOWNLOAD_STATUS_RUNNING) {
                        try {
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            // Asks only for the remaining bytes; with completed 4096 the header is
                            // bytes=4096-.
                            if (this.completed > 0)
                                connection.setRequestProperty("RANGE", "bytes=" + this.completed + "-");
                            connection.setRequestMethod("GET");
                            connection.setDoOutput(false);
                            connection.setDoInput(true);
                            connection.setUseCaches(false);
                            // Reading a header connects and sends the request, so every request
                            // property must be set above this; total is filled once, from the
                            // first response that carries Content-Length.
                            if ((this.total <= 0) && (connection.getHeaderField("Content-Length") != null)) {
                                String contentLength = connection.getHeaderField("Content-Length");
                                this.total = Integer.parseInt(contentLength);
                            }
                            // A 3xx follows a non-empty Location, keeping the old URL otherwise,
                            // and counts as a retry; a code below 100, such as the -1 for an
                            // invalid response, switches to network polling; any other code stops
                            // the download with FAIL.
                            if ((connection.getResponseCode() < 200) || (connection.getResponseCode() >= 300)) {
                                String code = "" + connection.getResponseCode();
                                if (code.startsWith("3")) {
                                    String location = connection.getHeaderField("Location");
                                    if ((location != null) && (!connection.getHeaderField("Location").equals("")))
                                        url = new URL(connection.getHeaderField("Location"));
                                    retryCount++;
                                    continue;
                                }
                                if (connection.getResponseCode() < 100) {
                                    this.status = DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED;
                                    retryCount++;
                                    continue;
                                }
                                this.result = "FAIL";
                                break downloadLoop;
                            }
                            InputStream inputStream = connection.getInputStream();
                            // Mode rw keeps existing bytes, so writing can continue at the saved
                            // offset.
                            RandomAccessFile outputFile = new RandomAccessFile(filename, "rw");
                            // A server that ignores the range sends the whole file again from its start.
                            if ((this.completed > 0) && (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL))
                                this.completed = 0;
                            if (this.completed > 0)
                                outputFile.seek(this.completed);
                            long lastNotify = System.currentTimeMillis();
                            try {
                                int count;
                                // Each buffer is written and counted before status is checked, so
                                // a pause or cancel takes effect after at most 16384 more bytes.
                                while ((count = inputStream.read(buffer)) > 0) {
                                    outputFile.write(buffer, 0, count);
                                    this.completed += count;
                                    // Progress message 10002, with package, completed and total,
                                    // goes out at most about once a second.
                                    if (System.currentTimeMillis() - lastNotify > 1000L) {
                                        lastNotify = System.currentTimeMillis();
                                        if (this.handler != null) {
                                            Message progressMessage = new Message();
                                            progressMessage.what = 10002;
                                            Bundle progress = new Bundle();
                                            progress.putString("package_name", this.packageName);
                                            progress.putInt("completed", this.completed);
                                            progress.putInt("total", this.total);
                                            progressMessage.setData(progress);
                                            dispatch(progressMessage);
                                        }
                                    }
                                    synchronized (this) {
                                        if ((this.status == DownloadStatus.DOWNLOAD_STATUS_PAUSED) || (this.status == DownloadStatus.DOWNLOAD_STATUS_CANCELD))
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                // A dropped connection is retried like a failed one, after the bytes already written.
                                e.printStackTrace();
                            } finally {
                                // Connection and both streams are closed whether the loop ended by
                                // end of stream, pause, cancel or exception.
                                connection.disconnect();
                                inputStream.close();
                                outputFile.close();
                            }
                            // Cancelling discards everything: the record and the partial file are
                            // removed and both counters zeroed.
                            if (this.status == DownloadStatus.DOWNLOAD_STATUS_CANCELD) {
                                LocalDataDatabase.deleteByKey(this.packageName);
                                new File(filename).delete();
                                this.total = 0;
                                this.completed = 0;
                                break downloadLoop;
                            }
                            // A pause saves offset, total and file name so a later handle can
                            // resume from them.
                            if (this.status == DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
                                LocalDataDatabase.insertRecord(this.packageName, this.appName, this.iconUrl, this.downloadUrl, this.completed, this.total, filename);
                            }
                            // Completion is judged by byte count alone; otherwise the attempt
                            // counts as a retry, and a stream that ended early is resumed on the
                            // next pass with a Range request.
                            if (this.total <= this.completed) {
                                synchronized (this) {
                                    this.status = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
                                }
                            }
                            retryCount++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            retryCount++;
                        }
                        this.result = "SUCCESS";
                        // A completed download is stored as a typed record and announced with
                        // 10001 carrying package, result and file name; the loop then ends, since
                        // completed is not one of its statuses.
                        if (this.status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                            LocalDataDatabase.insertTypedRecord(this.packageName, this.appName, this.iconUrl, this.downloadUrl, this.total, filename);
                            Thread.sleep(100L);
                        }
                        if ((this.handler != null) && (this.status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED)) {
                            Message doneMessage = new Message();
                            doneMessage.what = 10001;
                            Bundle doneData = new Bundle();
                            doneData.putString("package_name", this.packageName);
                            doneData.putInt("reponse", this.responseCode);
                            doneData.putString("error", this.result);
                            doneData.putString("filename", filename);
                            doneMessage.setData(doneData);
                            dispatch(doneMessage);
                        }
                    }
                }

                // Message 10006 marks completion; with openAfterDownload set and a context
                // present, the file is then passed to a view activity with the type given by
                // decodeString, and any failure there is ignored.
                if (this.status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                    Message completedMessage = new Message();
                    completedMessage.what = 10006;
                    dispatch(completedMessage);
                }
                if ((this.status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) && (this.openAfterDownload) && (appContext != null))
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        File downloadedFile = new File(filename);
                        if (downloadedFile.exists()) {
                            intent.setDataAndType(Uri.fromFile(downloadedFile), AppUtils.decodeString("vGAkJFRAaGA0QFhdWDxcdVxgXHQsWEB1XCRgaEhgeHFQYCxoREA8c"));
                            appContext.startActivity(intent);
                        }
                    } catch (Exception ignored) {
                    }
                // The finish message follows a 5-second pause; a cancelled download leaves its
                // what at the default 0, any other ends with 10003.
                Thread.sleep(5000L);
                if (this.handler != null) {
                    Message finishMessage = new Message();
                    if (this.status != DownloadStatus.DOWNLOAD_STATUS_CANCELD)
                        finishMessage.what = 10003;
                    Bundle bundle = new Bundle();
                    bundle.putInt("reponse", this.responseCode);
                    bundle.putString("error", this.result);
                    bundle.putString("filename", filename);
                    bundle.putString("packagename", packageName);
                    finishMessage.setData(bundle);
                    dispatch(finishMessage);
                }
            } catch (Exception e) {
                // Any exception outside the per-attempt block, including an interrupt during sleep
                // or wait, stores its text in result and ends the thread.
                this.result = e.toString();
            } finally {
                // Clearing the field keeps finalize from closing the database a second time; 10007
                // is sent last, whatever the outcome.
                if (this.downloadDb != null) {
                    this.downloadDb.close();
                    this.downloadDb = null;
                }
                if (this.handler != null)
                    this.handler.sendEmptyMessage(10007);
            }
        }
    }
}

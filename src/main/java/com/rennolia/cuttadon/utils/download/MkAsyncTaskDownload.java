/*
 * Downloads one URL to a ".temp" file beside the target path dirPath and shows a horizontal
 * progress dialog while it runs. onPreExecute builds the dialog, doInBackground streams the bytes
 * and publishes a percentage, and onProgressUpdate shows it. onPostExecute then renames the temp
 * file to dirPath and starts an install for ".apk" files, or deletes the temp file on error.
 * doInBackground returns null on success and an error message otherwise. The fields total and
 * totalSize are written on the background thread and read on the UI thread.
 */
package com.rennolia.cuttadon.utils.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;
import com.rennolia.cuttadon.utils.otherutils.MkFileUtils;
import com.hjq.toast.ToastUtils;
import com.yyxk.xlog.KLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MkAsyncTaskDownload extends AsyncTask<String, Integer, String> {

    private AsyncTaskListener asyncTaskListener;
    private WeakReference<AppCompatActivity> activityReference;
    /**
     * Set to true on the first progress update and back to false on cancel or finish; the copy
     * loop keeps writing while this is true or the task is not cancelled.
     */
    private volatile boolean downloading_status = false;
    private ProgressDialog progressDialog;
    private String dirPath;

    private long total = 0;
    private int lenghtOfFile = 0;
    private String totalSize = "";

    /**
     * Unit thresholds for bytes2String, each 1024 times the previous one.
     */
    private static double SPACE_KB = 1024;
    private static double SPACE_MB = 1024 * SPACE_KB;
    private static double SPACE_GB = 1024 * SPACE_MB;
    private static double SPACE_TB = 1024 * SPACE_GB;
    private NumberFormat nf;

    public MkAsyncTaskDownload(AppCompatActivity context, String dirPath, AsyncTaskListener asyncTaskListener) {
        this.activityReference = new WeakReference<>(context);
        this.dirPath = dirPath;
        KLog.e("dirPath:" + dirPath);
        this.asyncTaskListener = asyncTaskListener;
    }

    /**
     * Before starting background thread
     * Show Progress Bar Dialog
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        settingProgressDialog();
        ToastUtils.show("正在开始下载...");
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... f_url) {
        try {
            URL url = new URL(f_url[0]);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            try {
                httpUrlConnection.connect();
                if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "下载失败：" + httpUrlConnection.getResponseCode() + " " + httpUrlConnection.getResponseMessage();
                } else {
                    // getContentLength gives -1 when the server sends no length; progress is then
                    // never published, and totalSize reads "-1 Byte(s)".
                    lenghtOfFile = httpUrlConnection.getContentLength();
                    totalSize = bytes2String(lenghtOfFile);
                    KLog.e("totalSize:" + totalSize);
                    // download the file
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(getTempPath())) {

                        byte data[] = new byte[1024];
                        total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {

                            if (downloading_status || !isCancelled()) {
                                total += count;
                                // publishing the progress....
                                if (lenghtOfFile > 0) {
                                    // The percentage is computed in long arithmetic before
                                    // narrowing, so large files do not overflow; for example
                                    // 524288 of 2097152 bytes gives 52428800 / 2097152 = 25.
                                    publishProgress((int) (total * 100 / lenghtOfFile));
                                }
                                // writing data to file
                                output.write(data, 0, count);
                            } else {
                                break;
                            }
                        }
                        // flushing output
                        output.flush();
                    }
                    // A null result tells onPostExecute that the download succeeded.
                    return null;
                }
            } finally {
                httpUrlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URL or an I/O error, comes back as a message string
            // instead of being thrown.
            return "下载失败：" + e.getMessage();
        }

    }


    /**
     * Updating progress bar
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (progressDialog != null) {
            downloading_status = true;
            progressDialog.setProgressNumberFormat(bytes2String(total) + "/" + totalSize);
            progressDialog.setProgress(progress[0]);
        }
    }

    /**
     * After completing background task
     * Dismiss the progress dialog
     **/
    @Override
    protected void onPostExecute(String message) {
        if (TextUtils.isEmpty(message)) {
            // The listener is notified before the install starts, and the install is skipped if
            // the activity has been collected or is finishing.
            if (MkFileUtils.renameFileName(getTempPath(), dirPath)) {
                if (asyncTaskListener != null) {
                    asyncTaskListener.onCompletedListener();
                }
                File file = new File(dirPath);
                if (file.exists() && file.getName().endsWith(".apk")) {
                    AppCompatActivity activity = activityReference.get();
                    if (activity == null || activity.isFinishing()) return;
                    ArtAppUtils.installProcess(activity, file);
                }
            } else {
                ToastUtils.show("下载失败：文件重命名失败");
                deletTempFile();
            }
        } else {
            ToastUtils.show("下载失败：" + message);
            deletTempFile();
        }
        downloading_status = false;
        dissmisProgressDialog();
    }


    /**
     * This is progress Dialog for showing user that the background task is still going on
     **/
    private void settingProgressDialog() {
        // Counters are reset before the dialog is built; if the activity is gone, no dialog is
        // created and progress updates are silently skipped.
        total = 0;
        lenghtOfFile = 0;
        AppCompatActivity activity = activityReference.get();
        if (activity == null || activity.isFinishing()) return;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在下载 ...");
        progressDialog.setMax(100);
        progressDialog.setProgressNumberFormat(bytes2String(total) + "/" + bytes2String(lenghtOfFile));
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // After cancel(true) the AsyncTask framework calls onCancelled instead of onPostExecute,
        // so this handler does its own cleanup of the temp file and the dialog.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (di, i) -> {
            cancel(true);
            downloading_status = false;
            deletTempFile();
            ToastUtils.show("下载已取消!");
            dissmisProgressDialog();
        });
        progressDialog.show();
    }


    private void deletTempFile() {
        File file = new File(getTempPath());
        if (file.exists()) {
            file.delete();
        }
    }


    private void dissmisProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            // Unwraps the dialog's context to reach its Activity, and skips dismiss when that
            // activity is finishing or destroyed; the reference is cleared in every case.
            Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                    progressDialog.dismiss();
            } else
                progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 字节转字符串
     */
    private String bytes2String(long bytes) {
        // The formatter is created lazily with at most two fraction digits; for example 1536 bytes
        // gives 1536 / 1024 = 1.5, shown as "1.5 KB".
        if (nf == null) {
            nf = new DecimalFormat();
            nf.setMaximumFractionDigits(2);
        }
        try {
            double value = (double) bytes;
            if (value < SPACE_KB) {
                return nf.format(bytes) + " Byte(s)";
            } else if (value < SPACE_MB) {
                return nf.format(value / SPACE_KB) + " KB";
            } else if (value < SPACE_GB) {
                return nf.format(value / SPACE_MB) + " MB";
            } else if (value < SPACE_TB) {
                return nf.format(value / SPACE_GB) + " GB";
            } else {
                return nf.format(value / SPACE_TB) + " TB";
            }
        } catch (Exception e) {
            return bytes + " Byte(s)";
        }
    }

    /**
     * Appends ".temp" to the full target path, for example "app.apk" becomes "app.apk.temp", so
     * the rename in onPostExecute only exposes a finished file.
     */
    private String getTempPath() {
        return dirPath + ".temp";
    }

}

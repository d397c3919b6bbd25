/*
 * Singleton that downloads an ad's APK through AdxApi and receives the transfer callbacks itself.
 * download registers the URL under its hash code as the task id. onStart adds a notification and a
 * file name for that id, and onProgress updates them. onFinish installs a valid APK, or else sends
 * the URL to a browser. Tracking URLs from the shared AdConstants.downloadBean are posted at
 * start, finish and install. removeTask clears the three id-keyed tables together.
 */
package com.velmera;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velmera.adx.ad.nativead.interfaces.NativeAdDownloadListener;
import com.velmera.adx.model.DownloadBean;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.http.AdxApi;
import com.velmera.adx.util.http.HttpManager;
import com.velmera.adx.util.pkg.ApkInstaller;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class DownloadManager implements AdError2 {

	private static volatile DownloadManager instance;

	// Notification  taskId - NotificationHelper
	private Hashtable<Integer, NotificationHelper> notifications= new Hashtable<>();

	// taskId - Url
	private Hashtable<Integer, String> urls = new Hashtable<>();

	private Hashtable<Integer, String> fileNames = new Hashtable<>();

	private NativeAdDownloadListener listener;

	private DownloadManager() {

	}

	public static DownloadManager getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (DownloadManager.class) {
			if (instance != null) {
				return instance;
			}
			instance = new DownloadManager();
			return instance;
		}
	}

	private void installApk(File file) {
		// Install reporting uses whichever bean download stored last in AdConstants.
		DownloadBean downloadBean = AdConstants.downloadBean;
		if (downloadBean != null && !TextUtils.isEmpty(downloadBean.startInstallUrl)) {
			AdxApi.postLog(downloadBean.startInstallUrl);
		}
		ApkInstaller.getInstance(HttpManager.getApplication()).install(file);
	}

	private void openInBrowser(String url) {
        // Removes the task first. The browser intent starts only if some activity resolves it, and
        // it needs FLAG_ACTIVITY_NEW_TASK because it launches from the application context.
        removeTask(url.hashCode());

        AndroidUtils.showToast(HttpManager.getApplication(), "下载失败，转到浏览器下载");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        if (intent.resolveActivity(HttpManager.getApplication().getPackageManager()) != null) {
			HttpManager.getApplication().startActivity(intent);
        }
    }

	private void startDownload(String url, String filePath) {
		AdxApi.getWithTimeout(url, filePath, null, false, this);
	}

	/**
	 * A file counts as installable only if it exists and its path ends in .apk. If the check
	 * throws, a file that is present is deleted.
	 */
	private boolean isValidApkFile(String filePath) {
		File pkg = new File(filePath);
        try {
            if(!pkg.exists()) {
				return false;
			}
			return filePath.endsWith(".apk");
        } catch(Exception e){
			Log.e("DRDownloadManager", "package file exception" +e.getMessage());
            if(pkg.exists()) {
                pkg.delete();
			}
			return false;
		}
	}

	/**
	 * Clears the id from all three tables and cancels its notification if one exists. An unknown
	 * id changes nothing.
	 */
	public void removeTask(int id) {
		NotificationHelper notification = notifications.get(id);
		notifications.remove(id);
		urls.remove(id);
		fileNames.remove(id);
		if (notification != null) {
			notification.cancel();
		}
	}

	@Override
	public void onProgress(int id, int progress, long cur, long all) {

		String curSize = AndroidUtils.formatFileSize(cur);
		String allSize = AndroidUtils.formatFileSize(all);
		String fileName = fileNames.get(id);

		String title = fileName + "(" +allSize+ ")";
		String message = "完成大小："+curSize+"，下载进度："+progress+"%";

		// Without a notification from onStart, the method returns before the listener is told.
		NotificationHelper notification = notifications.get(id);
		if (notification == null) {
			return;
		}
		notification.setTitle(title);
		notification.showProgress(message);

		if (listener != null) {
			listener.onProgress(progress, cur, all);
		}

	}

	@Override
	public void onError(int id, Exception e) {
		String url = urls.get(id);
		openInBrowser(url);
		if (listener != null) {
			listener.onError(e.getMessage());
		}
	}

	@Override
	public void onFinish(int id, String filePath) {
		DownloadBean downloadBean = AdConstants.downloadBean;
		// Stores the saved path on the shared bean and posts its finish URLs before the install or
		// browser step.
		if (downloadBean != null) {
			downloadBean.filePath = filePath;
			reportUrls(downloadBean.finishDownloadUrlList);
		}
		LogUtil2.info(filePath);
		if (isValidApkFile(filePath)) {
			installApk(new File(filePath));
		} else {
			String url = urls.get(id);
			openInBrowser(url);
		}


		if (listener != null) {
			listener.onFinish(filePath);
		}

		removeTask(id);
	}

	@Override
	public void onStart(int id, boolean isWifi, long rangeSize, HttpHeaders headers, long allSize) {

		// The name is the current time in milliseconds unless the response headers carry a
		// filename value.
		String name = Long.toString(System.currentTimeMillis());
		String contentFilename = headers.getValue("filename", 0);
		if (!TextUtils.isEmpty(contentFilename)) {
			name = contentFilename;
		}

		Intent intent = new Intent();

		int extraFlags;
		// From API 23 the PendingIntent is also marked immutable.
		if (Build.VERSION.SDK_INT >= 23) {
			extraFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		} else {
			extraFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(HttpManager.getApplication(), 0, intent, extraFlags);
		NotificationHelper notification = new NotificationHelper(HttpManager.getApplication(), pendingIntent, id);
		notification.startDownload(name);
		notifications.put(id, notification);
		fileNames.put(id, name);

		if (listener != null) {
			listener.onStart();
		}
	}

	public void setListener(NativeAdDownloadListener listener) {
		this.listener = listener;
	}

	public void download(DownloadBean downloadBean) {
		if (AndroidUtils.isEmpty(downloadBean.url)) {
			return;
		}

		// A URL that is already tracked is ignored, so the same link is not fetched twice at once.
		if(urls.containsValue(downloadBean.url)) {
			return;
		}
		reportUrls(downloadBean.startDownloadUrlList);
		int taskId = downloadBean.url.hashCode();
		urls.put(taskId, downloadBean.url);
		String downloadPath = FileStorage.getDownloadDir(HttpManager.getApplication());
		// filePath holds the download directory until onFinish replaces it with the saved file's
		// path.
		downloadBean.filePath = downloadPath;
		AdConstants.downloadBean = downloadBean;
		startDownload(downloadBean.url, downloadPath);
	}

	public void reportUrls(List<String> urls) {
		if (urls == null) {
			return;
		}
		for (int i = 0; i < urls.size(); i++) {
			AdxApi.postLog(urls.get(i));
		}
	}

	@Override
	public void onCancel(int id) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}

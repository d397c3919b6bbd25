/*
 * Starts installing a downloaded APK and, once a package is added, launches it and reports the
 * install through the URLs in AdConstants.downloadBean. install builds the view intent, may send
 * the user to the unknown-sources setting instead, and otherwise registers InstallReceiver just
 * before starting the installer so the package-added broadcast is caught. The receiver opens the
 * new app, starts the download service for a matching process name, posts each finishInstallUrl
 * and unregisters itself. The single instance holds the Context passed on first use.
 */
package com.velmera.adx.util.pkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.velmera.AdConstants;
import com.velmera.AndroidUtils;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.http.AdxApi;

import java.io.File;

public class ApkInstaller {

    private static ApkInstaller instance;
    public static final String TAG = "AppInstaller";
    private InstallReceiver receiver = null;
    private Context context;

    private ApkInstaller(Context context) {// 私有构造函数
        this.context = context;
    }

    /**
     * The first call's context is kept; contexts passed later are ignored.
     */
    public static ApkInstaller getInstance(Context context) {
        if (instance == null) {
            instance = new ApkInstaller(context);
        }
        return instance;
    }

    public void release() {
        unregisterReceiver();
    }

    public class InstallReceiver extends BroadcastReceiver {
        private String packageName;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A data string such as package:com.example.app becomes com.example.app.
                String process_name = intent.getDataString().replace("package:", "");
                // When a process name is set and differs, the broadcast is for another package, so
                // it is ignored and the receiver stays registered for the next one.
                if (AdConstants.downloadBean != null
                        && !AndroidUtils.isEmpty(AdConstants.downloadBean.process_name)
                        && !process_name.equals(AdConstants.downloadBean.process_name)) {
                    return;
                }
                Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(process_name);
                if (startIntent != null) {
                    context.startActivity(startIntent);
                }
                // With no downloadBean the app is still launched, but nothing is reported and the
                // receiver is left registered.
                if (AdConstants.downloadBean == null) {
                    return;
                }

                if (!AndroidUtils.isEmpty(AdConstants.downloadBean.process_name)) {
                    if (process_name.equals(AdConstants.downloadBean.process_name)) {
                        AndroidUtils.startDownloadService(context, AdConstants.downloadBean);
                    }
                }

                if (AdConstants.downloadBean.finishInstallUrl != null) {
                    for (int i = 0; i < AdConstants.downloadBean.finishInstallUrl.size(); i++) {
                        AdxApi.postLog(AdConstants.downloadBean.finishInstallUrl.get(i));
                    }

                }
                // Unregistering here limits the trackers to one install.
                unregisterReceiver();
            } catch (Exception e) {
                LogUtil2.log("Receiver", "Exception:" + e.getMessage());
            }

        }
    }

    public void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 根据SDK版本处理文件Uri
            Uri apkUri;
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 24 a file Uri can't be handed to another app, so a content Uri from the
            // fileProvider authority is used along with a read grant.
            if (sdkInt >= 24) {  // Android 7.0+ (API 24+) 必须使用FileProvider
                apkUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileProvider",
                        file
                );
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(file);
            }

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            // 处理8.0+安装权限
            if (sdkInt >= Build.VERSION_CODES.O) {
                // Without the unknown-sources permission the user is sent to settings and nothing
                // is installed or registered; install has to be called again after granting it.
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    // 跳转到设置出授权
                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(settingsIntent);
                    return;
                }
            }

            // Registered before the installer starts so an early package-added broadcast isn't
            // missed.
            registerReceiver();
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("Install", "安装 APK 失败: " + e.getMessage());
        }
    }

    /**
     * Listens for the next installed package, so the install-done trackers go out.
     */
    private void registerReceiver() {
        // Only one receiver is registered at a time; repeated installs reuse it.
        if (receiver != null) {
            return;
        }
        receiver = new InstallReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                // The field is cleared only after a successful unregister; a failure is just
                // logged.
                receiver = null;
            }
        } catch (Exception e) {
            LogUtil2.log("Receiver", "Exception:" + e.getMessage());
        }

    }

}

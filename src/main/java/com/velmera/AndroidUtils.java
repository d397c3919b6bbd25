/*
 * Static Android helpers used across the SDK. They detect the foreground package and whether an
 * app is in front, query installed packages, running services and network state, and launch apps
 * and services. They also turn URL query strings and org.json trees into plain maps and lists,
 * format sizes and times, toggle fullscreen and hand out wrapping sequence ids. Shared state is
 * the private sequence counter plus KeyguardManager and PowerManager fields cached on first use.
 * URL helpers chain: getUrlBase and the query lookup both go through getUrlInfo, and
 * filterUrlParams builds on parseQueryParams.
 */
package com.velmera;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Toast;

import com.velmera.adx.model.AndroidAppProcess;
import com.velmera.adx.model.DownloadBean;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.http.CheckAppRunService;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtils {
    /**
     * Starts at 1 and is changed only by nextSequenceId, so it always holds a value in
     * 1..0xFFFFFF.
     */
    private static final AtomicInteger sequence = new AtomicInteger(1);
    /**
     * getOrientation returns one of these two values, or -1 for any other configuration
     * orientation.
     */
    public static final int LANDSCAPE = 1;//横屏
    public static final int PORTRAIT = 0;//竖屏
    /**
     * Filled lazily from whatever context first reaches isKeyguardLocked and reused afterward;
     * public and non-final, so other code can replace it.
     */
    public static KeyguardManager keyguardManager;
    public static PowerManager powerManager;

    /**
     * Checks whether an activity handles the usage access settings intent
     * @param context context
     * @return true if is supported
     */
    private static boolean isUsageAccessSupported(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Only checks that some activity resolves the usage-access settings screen; it does not
        // check whether this app was granted usage access.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size()>0) return true;
        return false;
    }

    /**
     * Returns the package with the latest last-used time among daily usage stats within thirty
     * minutes either side of now; a missing service, a null list or an empty list yields null.
     */
    private static String getUsageTopPackage(Context context){
        String topPackageName=null;
        UsageStatsManager statsManager = (UsageStatsManager)
                context.getSystemService(Context.USAGE_STATS_SERVICE);

        if (statsManager != null) {
            long time = System.currentTimeMillis();
            // 查询活动时间
            List<UsageStats> usageStatsList =
                    statsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    time-1000*60*30,//只获取前后半小时内数据
                    time+1000*60*30);

            if (usageStatsList != null) {
                SortedMap<Long, UsageStats> usageStatsSortedMap = new TreeMap<>();
                //用TreeMap 根据时间排序
                for (UsageStats usageStats : usageStatsList) {
                    // Stats are keyed by last-used time, so two packages with the same timestamp
                    // collide and the one seen later replaces the earlier.
                    usageStatsSortedMap.put(usageStats.getLastTimeUsed(),usageStats);
                }
                if (!usageStatsSortedMap.isEmpty()) {
                    //排序后的最后一个数据 就是最近运行的包名
                    topPackageName = usageStatsSortedMap.get(usageStatsSortedMap.lastKey()).getPackageName();
                }
            }
        }
        return topPackageName;
    }

    public static String getCurrentTimeString() {
        long currentTime= System.currentTimeMillis();
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return sdf.format(new Date(currentTime));
    }

    public static boolean isKeyguardLocked(Context context){
        // The manager is taken from the first context passed in; later contexts are ignored once
        // it is cached.
        if(keyguardManager == null)
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Decides foreground in two steps: first the top task's package on API 20 and below, or the
     * first foreground process name above that. If that gives nothing, it falls back to the
     * launchable process list, where any running process with the package name counts as
     * foreground.
     */
    public static boolean isAppForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String topPackageName;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            topPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        } else {
            topPackageName = getForegroundProcessName(activityManager);
        }
        // isEmpty treats null, "", whitespace and the literal "null" alike, so both the "" and
        // null results of getForegroundProcessName lead to the fallback.
        if (isEmpty(topPackageName)) {
            List<AndroidAppProcess> processList = ProcessUtils.listLaunchableAppProcesses(context);
            if (processList.isEmpty()) return false;
            for (AndroidAppProcess processInfo : processList) {
                if (isEmpty(processInfo.getPackageName())) continue;
                //进程的包名与目标包名相同 视为前台
                if (packageName.equals(processInfo.getPackageName())) {
                    return true;
                }
            }
            return false;
        } else {
            return packageName.equals(topPackageName);
        }
    }

    /**
     * Returns the name of the first process in list order whose importance is FOREGROUND; this is
     * a process name, compared by callers against package names.
     */
    private static String getForegroundProcessName(ActivityManager activityManager) {
        List<RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        // A list with one entry or none yields "", which callers treat as no answer and fall back
        // from.
        if (appProcessInfoList == null || appProcessInfoList.size() <= 1) return "";
        for (RunningAppProcessInfo processInfo : appProcessInfoList) {
            if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return processInfo.processName;
            }
        }

        // null, not "", when no process is marked foreground; both count as empty for callers.
        return null;
    }

    /**
     * Same first step as isAppForeground, but the fallback is the most recently used package from
     * usage stats. That fallback is tried only when the usage-access settings screen resolves, so
     * the result can be null.
     */
    public static String getTopPackageName(Context context) {
        String topPackageName;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            topPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        } else {
            topPackageName = getForegroundProcessName(activityManager);
        }

        if (isEmpty(topPackageName)){
            if(isUsageAccessSupported(context)){
               topPackageName = getUsageTopPackage(context);
            } else {
               // An empty answer from the first step is normalized to null here when usage stats
               // cannot be used.
               topPackageName = null;
            }
        }
        return topPackageName;

    }

    /**
     * Keeps only the sid, appid, version and size query parameters of the url
     * @param url url
     * @return url with the filtered params
     */
    public static String filterUrlParams(String url){
        // getUrlBase returns null when the URL has no '?', and the URL is then returned unchanged
        // in its original case. Otherwise the result is built from lowercased parts.
        String urlBase = getUrlBase(url);
        if (urlBase == null) {
            return url;
        }
        Map<String,String> params = parseQueryParams(url);
        StringBuilder query= new StringBuilder();
        // Params come from a HashMap, so the order of the kept keys in the new query is
        // unspecified.
        for(String key:params.keySet()){
            if ("sid".equals(key) || "appid".equals(key)||"version".equals(key)||"size".equals(key)){
                query.append("&").append(key).append("=").append(params.get(key));
            }
        }
        String urlNew = urlBase+"?"+query;

        // Dropping "?&" removes the leading '&' added by the loop; if no key was kept the result
        // ends in a bare '?'.
        return urlNew.replace("?&","?");

    }

    public static boolean isServiceRunning(Context context,String className){
        ActivityManager manager = (ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE));
        // Only the first 40 running services are examined, and the class name must match exactly.
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = manager.getRunningServices(40);
        if(runningServiceInfoList.size() <= 0){
            return false;
        }
        boolean running = false;
        //遍历查询当前运行的服务列表
        for(int i = 0; i < runningServiceInfoList.size(); i++){
            if(runningServiceInfoList.get(i).service.getClassName().equals(className)){
                running = true;
                break;
            }
        }
        return running;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Reports only whether the system's active network is available, not whether any host can
        // be reached.
        return network != null && network.isAvailable();
    }

    /**
     * Start a service
     * @param cls service class
     */
    public static void startServiceForClass(Context context,Class<?> cls){
        String packageName = context.getPackageName();
        Intent intent = new Intent(context,cls);
        // Setting the package limits the explicit intent to this app's own package.
        intent.setPackage(packageName);
        context.startService(intent);
    }

    public static String stackTraceToString(Throwable throwable){
        if(throwable == null){
            return "";
        }
        return Log.getStackTraceString(throwable);
    }

    /**
     * Joins non-blank segments with '$'. Example: ["a","","b"," "] gives "$a$b" in the builder and
     * "a$b" after the leading '$' is cut. Blank, whitespace-only and "null" segments are skipped.
     */
    public static String joinPathSegments(List<String> pathSegmentList){
        if(pathSegmentList == null || pathSegmentList.isEmpty()){
            return "";
        }
        // Mutates the caller's list, removing only the first "" element; any other empty segments
        // are still skipped by the loop.
        pathSegmentList.remove("");
        StringBuilder stringBuffer = new StringBuilder();
        for(String segment:pathSegmentList){
            if(!isEmpty(segment)){//filter empty
                stringBuffer.append("$").append(segment);
            }
        }
        return stringBuffer.length() > 0 ? stringBuffer.toString().substring(1) : "";
    }

    /**
     * Appends each element followed by the separator, then cuts the trailing one. Example: [1,2]
     * with ',' gives "1,2," and then "1,2". An empty array gives "". Elements must be non-null.
     */
    public static String joinArray(Object[] objects,char dot){
        String result = "";
        for(Object object:objects){
            result += object.toString()+dot;
        }
        return objects.length != 0?result.substring(0,result.length()-1):result;
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets the launch start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context,String packageName){
        if(AndroidUtils.isEmpty(packageName)){
            return false;
        }
        ApplicationInfo packageInfo;

        try {
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept. The check
            // then passes only when the app's process name equals the package name, so an app with
            // a different default process name reports false.
            packageInfo = context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
            if(packageInfo.processName.equals(packageName)){
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return false;
    }

    public static List<String> getInstalledUserPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        List<String> packageNameList = new ArrayList<>();
        for(PackageInfo packageInfo : packageInfoList){
            // Updated system apps still carry FLAG_SYSTEM, so they are excluded along with
            // preinstalled ones.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packageNameList.add(packageInfo.applicationInfo.packageName);
            }
        }
        return packageNameList;
    }


    /**
     * Converts recursively together with toMap, so nested arrays and objects become Lists and
     * Maps. JSON null entries stay as the JSONObject.NULL sentinel returned by opt.
     */
    public static List<Object> toList(JSONArray jsonArray) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.opt(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }
            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    private static String getQueryString(String url){
        return getUrlInfo(url,1);
    }

    private static String getUrlInfo(String url,int index){
        // Trims and lowercases the whole URL, keys and values included, before splitting on every
        // '?'.
        url=url.trim().toLowerCase(Locale.getDefault());
        String[] info=url.split("[?]");
        // Returns null when there is no '?' part. Trailing empty pieces are dropped by split, so
        // "a?" also gives null. Only pieces 0 and 1 are used, so "a?b?c" gives query "b" and loses
        // "c".
        if(url.length()>1&&info.length>1) {
            return info[index];
        }else {
            return null;
        }
    }

    public static String getUrlBase(String url){
        return getUrlInfo(url,0);
    }

    public static Map<String,String> parseQueryParams(String url) {
        Map<String,String> params= new HashMap<String,String>();
        String query = getQueryString(url);
        if(query==null) {
            return params;
        }
        // Duplicate keys keep the last value. In "a=b=c" only "b" is kept. A bare key such as
        // "flag" is dropped, while an empty segment such as one produced by "&&" is stored as ""
        // mapped to "".
        for (String param : query.split("[&]")) {
            String[] pair = param.split("[=]");
            if(pair.length>1) {
                params.put(pair[0],pair[1]);
            }else if("".equals(pair[0])){
                params.put(pair[0], "");
            }
        }
        return params;
    }

    public static int[] parseSize(String size) {
        // Only a lowercase 'x' separates width and height. "300X250" falls to the 640x360 default,
        // non-numeric parts throw NumberFormatException, and "1x2x3" gives [1,2].
        if(size.contains("x")) {
            String[] size2=size.split("x");
            return new int[]{Integer.parseInt(size2[0]), Integer.parseInt(size2[1])};
        }else {
            return new int[]{640,360};
        }
    }

    public static Object parseJson(Object request) {
        if (isEmpty(request)) return null;
        try {
            // The first non-blank character picks the parser: '[' for a list, anything else is
            // tried as an object. A parse failure is logged and yields null.
            if(request.toString().trim().charAt(0) == '[' ){
                return toList(new JSONArray(request.toString()));
            } else {
                return toMap(new JSONObject(request.toString()));
            }
        } catch (JSONException e) {
            LogUtil2.error("AXUtil", "描述文件解析失败，原因：" + e);
        }

        return null;
    }

    public static Map<String, Object> toMap(JSONObject jsonObject) {
        // A HashMap, so the JSON key order is not kept.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keysItr = jsonObject.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = jsonObject.opt(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }

            else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public static boolean isEmpty(Object obj){
        // Counts null, the empty string, whitespace-only text and the literal text "null" as
        // empty, all judged on toString().
        return obj == null|| obj.toString().length()==0||"null".equals(obj.toString())||"".equals(obj.toString().trim());
    }


    public static boolean isImageUrl(String url) {
        if (isEmpty(url)) return false;
        url = url.toLowerCase(Locale.getDefault());
        // A case-insensitive substring match anywhere in the URL, including the path middle or the
        // query.
        return url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg");
    }


    /**
     * Result length is end - start and keeps the source's component type; positions past the
     * source end stay null. Example: length 3, start 1, end 5 gives a 4-slot array with two copied
     * elements and two nulls. start > end throws IllegalArgumentException, and a start outside
     * 0..length throws ArrayIndexOutOfBoundsException.
     */
    public static Object[] copyOfRange(Object[] original, int start, int end) {
        int originalLength = original.length;
        if (start > end) {
            throw new IllegalArgumentException();
        }
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        final int resultLength = end - start;
        final int copyLength = Math.min(resultLength, originalLength - start);
        final Object[] result = (Object[]) Array.newInstance(original.getClass().getComponentType(), resultLength);
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }

    public static String[] tokenize(String str, String s) {
        // Each character of s is a separate delimiter and empty tokens are skipped; countTokens
        // sizes the array before any token is consumed.
        StringTokenizer tokenizer = new StringTokenizer(str,s);
        String[] list = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()){
            list[i++] = tokenizer.nextToken();
        }
        return list;
    }

    public static ArrayList<Object> copyFrom(ArrayList<?> list, int startIndex){
        // Returns null, not an empty list, when startIndex is at or beyond the size; the copy is
        // shallow.
        if(list.size() <= startIndex) return null;
        ArrayList<Object> objectArrayList = new ArrayList<>();

        for(int i=startIndex;i<list.size();i++){
            objectArrayList.add(list.get(i));
        }

        return objectArrayList;
    }

    public static void startDownloadService(Context context,DownloadBean info) {
        Intent intent2= new Intent();
        intent2.setPackage(context.getPackageName());
        intent2.setClass(context, CheckAppRunService.class);
        // The "adInfo" extra is attached only for a non-null info, so the service may start
        // without it.
        if(info!=null) {
            intent2.putExtra("adInfo",info);
        }
        context.startService(intent2);
    }

    public static int getOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return LANDSCAPE;
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            return PORTRAIT;
        }
        return -1;
    }

    public static int getStatusBarHeight(Context context){
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, and the height then stays
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String getFormatKey(){
        return "%s72*fk&";
    }

    /**
     * Replaces the view's params with AbsListView.LayoutParams, carrying over only width and
     * height; the view must already have layout params.
     */
    public static void copyLayoutParams(View view){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(layoutParams.width,layoutParams.height);
        view.setLayoutParams(params);
    }

    public static void launchDownloadedApp(Context context, DownloadBean currentInfo){
        if(currentInfo == null) return;
        // The installed check and the launch intent both use process_name as the package name; a
        // missing app only shows a toast.
        if(!isPackageInstalled(context,currentInfo.process_name)){
            showToast(context,"应用不存在，请重新安装！");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        //设置应用程序的入口Activity
        Intent launchIntent = packageManager.getLaunchIntentForPackage(currentInfo.process_name);
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            if(context instanceof Service){
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(launchIntent);
            // The download service is started with the same info only after the app's launch
            // activity was started.
            AndroidUtils.startDownloadService(context,currentInfo);
        } else {
            LogUtil2.debug(currentInfo.process_name+"APP not found!");
        }
    }

    public static void setFullScreen(Activity activity,boolean fullscreen){
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (fullscreen) {
            winParams.flags |= bits;
        } else {
            // Clears only the fullscreen bit and leaves other window flags as they were;
            // setAttributes is needed for the change to apply.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * A compare-and-set loop returns the value before the increment and wraps after 0xFFFFFF to 1.
     * Example: a stored 16777215 is returned and 1 is stored. Results stay in 1..16777215 under
     * concurrent callers.
     */
    public static int nextSequenceId() {
        int value, newValue;
        AtomicInteger atomicInteger=sequence;
        do {
            value = atomicInteger.get();
            newValue = value + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
        } while (!atomicInteger.compareAndSet(value, newValue));
        return value;
    }

    public static void showToast(Context context, CharSequence msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static boolean isScreenOn(Context context) {
        // Cached from the first context passed, as with the keyguard manager.
        if(powerManager == null) powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    /**
     * Uses binary units: 512 gives "512 B", 1536 gives "1.5 KB", and 150 MiB gives "150 MB"
     * because values above 100 drop the decimal. The MB and KB branches format without an explicit
     * locale, so the default locale still sets the decimal separator.
     */
    public static String formatFileSize(long size) {
        final long GB = 1024 * 1024 * 1024;
        final long MB = 1024 * 1024;
        final long KB = 1024;
        String formattedSize;

        if (size >= GB) {
            float f = (float) size / GB;
            formattedSize = String.format(Locale.getDefault(),"%.1f GB", f);
        } else if (size >= MB) {
            float f = (float) size / MB;
            formattedSize = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= KB) {
            float f = (float) size / KB;
            formattedSize = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            formattedSize = String.format(Locale.getDefault(),"%d B", size);
        }

        return formattedSize;
    }

    public static boolean isAppRunningInTask(Context context) {
        ActivityManager activityManager =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 tasks and matches this app's package against each task's top or base
        // activity.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
        // application packages name
        String packageName = context.getPackageName();
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo task : taskList) {
            if (task.topActivity.getPackageName().equals(packageName) || task.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

}

/*
 * Returns the Activity held by ActivityUtils.getTopActivity only when its class name equals the
 * top activity of the first task from ActivityManager.getRunningTasks(1). A class mismatch, a
 * missing service, an empty task list or an exception all yield null.
 */
package com.velmera;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.velmera.utils.ActivityUtils;

import java.util.List;

public class TopActivityHelper {
	public static Activity getTopActivity(Context mContext){
		ActivityManager activityManager=(ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		if(activityManager!=null){
			// getRunningTasks is deprecated since Android 5.0, and for ordinary apps it lists only
			// the caller's own tasks.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos=activityManager.getRunningTasks(1);
			if(runningTaskInfos!=null&&!runningTaskInfos.isEmpty()){
				ComponentName componentName=runningTaskInfos.get(0).topActivity;
				try{
					Activity top = ActivityUtils.getTopActivity();
					return top != null && top.getClass().getName().equals(componentName.getClassName()) ? top : null;
				}catch(Exception e){
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
}

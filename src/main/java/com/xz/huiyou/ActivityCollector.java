/*
 * Keeps one shared static list of activities in the order they were added, so the last entry is
 * the top screen. Callers add and remove entries themselves. The finish helpers only call finish()
 * and leave the entries in the list.
 */
package com.xz.huiyou;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity管理工具类
 */
public class ActivityCollector {

	public static List<AppCompatActivity> activities = new ArrayList<AppCompatActivity>();

	public static void addActivity(AppCompatActivity activity){
		activities.add(activity);
	}

	/**
	 * Returns the most recently added activity, or null when the list is empty.
	 */
	public static AppCompatActivity getTopActivity(){
		if (activities!=null && activities.size()>0){
			return activities.get(activities.size()-1);
		}

		return null;
	}

	public static void removeWithoutHomeActivity(){
		for (AppCompatActivity activity:activities) {
			// Skips activities already finishing and the one whose package-relative class name is
			// ui.activity.HomeActivity.
			if (!activity.isFinishing() && !activity.getLocalClassName().equals("ui.activity.HomeActivity")) {
				activity.finish();
			}
		}
	}

	public static void removeActivity(AppCompatActivity activity){
		activities.remove(activity);
	}

	public static void removeActivity(Class activityClass){
		// Throws NullPointerException when activityClass is null.
		activityClass.getClass();
		Iterator<AppCompatActivity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			// Only an exact class match is removed, so subclass instances stay.
			if (iterator.next().getClass() == activityClass) {
				iterator.remove();
			}
		}
	}
	public static void finishAll(){
		for(AppCompatActivity activity:activities){
			if(!activity.isFinishing()){
				activity.finish();
			}
		}
	}
}

/*
 * Starts the current-version and available-version check tasks, and keeps the latest of each so
 * onDestory can cancel them. Each start method builds a new task and executes it at once. Calling
 * the same method again replaces the stored handle, so only the most recent task of that kind can
 * be cancelled. getInstance returns a fresh helper, so onDestory reaches only the tasks started
 * through the same instance.
 */
package com.melmeza.clibrary.version;

import android.app.Activity;

public class VersionHlpr {
	//--------------------------------------------------------------------------------------------------------
	// Variables
	//--------------------------------------------------------------------------------------------------------
	private VersionCurrentCheckAsyncTask mVersionCurrentCheckAsyncTask;
	private VersionAvailableCheckAsyncTask mVersionAvailableCheckAsyncTask;
	
	//--------------------------------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------------------------------
	public VersionHlpr()
	{
		mVersionCurrentCheckAsyncTask = null;
		mVersionAvailableCheckAsyncTask = null;
	}
	
	//--------------------------------------------------------------------------------------------------------
	// Helpers
	//--------------------------------------------------------------------------------------------------------
	public static VersionHlpr getInstance()
	{
		return new VersionHlpr();
	}
	
	public void currentCheck(Activity a, boolean isSilent, VersionCurrentCheckAsyncTask.Listener listener)
	{
		// An AsyncTask instance can be executed only once, so every check builds a new task.
		mVersionCurrentCheckAsyncTask = new VersionCurrentCheckAsyncTask(a, isSilent, listener);
		
		mVersionCurrentCheckAsyncTask.execute();
	}
	
	public void availableCheck(Activity a, boolean isSilent, BaseVersionCheckAsyncTask.Listener listener)
	{
		mVersionAvailableCheckAsyncTask = new VersionAvailableCheckAsyncTask(a, isSilent, listener);
		
		mVersionAvailableCheckAsyncTask.execute();
	}
	
	public void onDestory()
	{
		// cancel(true) lets a running task's thread be interrupted; the null checks cover kinds of
		// check that were never started.
		if(mVersionCurrentCheckAsyncTask != null)
			mVersionCurrentCheckAsyncTask.cancel(true);
		
		if(mVersionAvailableCheckAsyncTask != null)
			mVersionAvailableCheckAsyncTask.cancel(true);
	}
}

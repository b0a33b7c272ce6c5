/*
 * Locates, checks and deletes downloaded update files in the app's external Downloads folder.
 * getDownloadFile builds each path from a name passed through UpdateInfo.FILE_FORMAT, and every
 * other method starts from that path or from the folder itself. hasDownloadedVersionFile treats a
 * download as complete only when the local file's size equals the content length reported by the
 * remote URL. deleteFile removes one file, while clearDowndloadFolder removes every non-directory
 * file under the folder and leaves the directories. The class holds no state, and getInstance
 * returns a new object on every call.
 */
package com.melmeza.clibrary.version;

import android.os.Environment;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Stack;

public class VersionFileHlpr {
	private static final String LOG_TAG = "FileHlpr";
	
	//--------------------------------------------------------------------------------------------------------
	// Helpers
	//--------------------------------------------------------------------------------------------------------
	public static VersionFileHlpr getInstance()
	{
		return new VersionFileHlpr();
	}
	
	//--------------------------------------------------------------------------------------------------------
	// Has Downloaded Version File
	//--------------------------------------------------------------------------------------------------------
	public boolean hasDownloadedVersionFile(String fileName, String apkUrl)
	{
		File file = getDownloadFile(fileName);
		
		// Both a local file and a non-empty URL are needed; if either is missing the method
		// returns false without touching the network.
		if(file.exists() && !GenHlpr.getInstance().isStrEmpty(apkUrl))
		{
			int lengthOfFile = 0;
			
			try {
	            URL url = new URL(apkUrl);
	            URLConnection conexion = url.openConnection();
	            conexion.connect();    
	            // getContentLength returns -1 when the server sends no length, and a file length
	            // is never negative, so an unknown remote size always counts as not downloaded.
	            lengthOfFile = conexion.getContentLength();
	            // Only the length was wanted, so the connection is let go at once.
	            if (conexion instanceof HttpURLConnection) {
	            	((HttpURLConnection) conexion).disconnect();
	            }
	            
	            // the download is complete when its size matches the remote file
	            if(file.length() == lengthOfFile)
	            {
	            	// Example: a local file of 1048576 bytes against a reported length of 1048576
	            	// returns true; a partial file of 500000 bytes falls through to false.
	            	return true;
	            }
	        } 
	        catch (IOException e) 
	        {
	            // MalformedURLException is an IOException, so a bad URL is logged here as well and
	            // the method ends in false.
	            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not get Downloaded Version file size", e, true);
	        }
		}	
		
		return false;
	}

	public File getDownloadFile(String fileName)
	{
		// The name is formatted through UpdateInfo.FILE_FORMAT, so hasDownloadedVersionFile and
		// deleteFile resolve the same fileName to the same path.
		return new File
		(
			CLibraryAppHlpr.getInstance().getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
			String.format(UpdateInfo.FILE_FORMAT, fileName)
		);
	}
	
	//--------------------------------------------------------------------------------------------------------
	// Delete File
	//--------------------------------------------------------------------------------------------------------
	public void deleteFile(String fileName)
	{
		File file = getDownloadFile(fileName);
		
		if(file.exists())
		{
			// A failed delete is only logged as false; nothing is thrown to the caller.
			boolean deleted = file.delete();
			
			LogHlpr.getInstance().logDebugMessage(LOG_TAG, "Download file already existed, tried to delete? " + deleted);
		}
	}
	
	public void clearDowndloadFolder()
	{
		// getExternalFilesDir returns null when external storage is not available; the check below
		// then makes the method do nothing.
		File root = CLibraryAppHlpr.getInstance().getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		
		if(root != null && root.exists())
		{
			// An explicit stack walks nested folders without recursion, so deep trees do not grow
			// the call stack.
			Stack<File> stack = new Stack<File>();
			stack.clear();
			
			stack.push(root);
			
			// walk the folder tree, deleting files and queueing sub folders
			while (!stack.isEmpty())
			{
				File current = stack.pop();
		        for (File child : current.listFiles())
		        {
		            if (child.isDirectory())
		            	stack.push(child);
		            else
		                child.delete();
		        }
			}
		}	
	}
}

package com.melmeza.clibrary.version;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melmeza.clibrary.app.CLibraryApp;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadManager extends AsyncTask<Void, Integer, String> {
    private String LOG_TAG = DownloadManager.class.getSimpleName() ;
    private final Context mCtx;
    private final String mDownloadUrl;
    private final String mVersion;
    private final boolean mAlreadyHasNewVersionFile;
    private final Listener mListener;
    private ProgressDialog mProgressDialog;

    public DownloadManager(Context ctx, String downloadUrl, String version, boolean alreadyHasNewVersionFile, Listener listener) {
        mCtx = ctx;
        mDownloadUrl = downloadUrl;
        mVersion = version;
        mAlreadyHasNewVersionFile = alreadyHasNewVersionFile;
        mListener = listener;
    }

    public interface Listener {
        void onInstall();
    }

    public void finish() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private boolean isOnline() {
        boolean result = false; // assume failure

        try {
            ConnectivityManager cm = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            result = netInfo.isConnectedOrConnecting();
        }
        catch (Exception e) {
            // do nothing
        }

        return result;
    }

    @Override
    protected String doInBackground(Void... params) {

        if (mAlreadyHasNewVersionFile){
            // We already have the file from a previous download attempt, so
            // just publish progress for the install step
            publishProgress(100);
        }
        else if (isOnline()) {
            InputStream input = null;
            OutputStream output = null;
            try {
                VersionFileHlpr versionFileHlpr = VersionFileHlpr.getInstance();

                // delete any previously downloaded file for this version
                // before downloading it again
                versionFileHlpr.deleteFile(mVersion);

                URL  url = new URL(mDownloadUrl);
                URLConnection conn = url.openConnection();

                CLibraryAppInfo appInfo = CLibraryAppHlpr.getInstance().getApp().getAppInfo();
                conn.setRequestProperty("app-name", appInfo.getAppName());
                conn.setRequestProperty("app-version", appInfo.getAppVersion());

                conn.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conn.getContentLength();

                // download the file, over the connection that carries the app headers
                input = new BufferedInputStream(conn.getInputStream());

                // Output stream
                output = new FileOutputStream(versionFileHlpr.getDownloadFile(mVersion));

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress, when the server gave a length
                    if (lenghtOfFile > 0) {
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    }

                    output.write(data, 0, count);
                }

                output.flush();

                // closing streams
                output.close();
                input.close();
            }
            catch (IOException ex) {
                ArrayList<String> messages = new ArrayList<String>();
                messages.add("Could not download update");

                LogHlpr.getInstance().logErrorMessage(LOG_TAG, messages.get(0), ex, true);

                // The streams are released and the partly written file goes, so install finds
                // nothing to open.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException closeEx) {
                    LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not close update download", closeEx, true);
                }
                VersionFileHlpr.getInstance().deleteFile(mVersion);
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mCtx);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("Downloading ...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(String file_url) {
        // dismiss the dialog after the file was downloaded
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        install();
    }

    private void install() {

        // get a reference to the downloaded file
        File file = VersionFileHlpr.getInstance().getDownloadFile(mVersion);

        // if the file does not exist, there is nothing to do
        if (file.exists()) {
            // if the SDK is < 24, then we use normal installer
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Uri data = Uri.fromFile(file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(data, "application/vnd.android.package-archive");

                mCtx.startActivity(intent);
            }

            // if the SDK is >= 24, then we need to use content provider
            else {
                // get a reference to the app instance
                CLibraryApp app = CLibraryAppHlpr.getInstance().getApp();

                // get a reference to the latest version file URI
                Uri fileURI = FileProvider.getUriForFile(
                        app,
                        app.getApplicationContext().getPackageName() + ".fileprovider",
                        file);

                // explicitly allow the package installer app access to the APK file
                app.grantUriPermission("com.google.android.packageinstaller", fileURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // explicitly request the packageinstaller to take action
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                installIntent.setDataAndType(fileURI, "application/vnd.android.package-archive");

                // also explicitly start the activity
                mCtx.startActivity(installIntent);
            }

            mListener.onInstall();
        }
    }
}

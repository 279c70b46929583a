// Replacement for the publisher's update library: checks the patch server for a newer resource
// package, downloads it and unzips it into the app's files folder, while the game polls the state.
package com.pwrd.updatemanager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

    private static final String TAG = "UpdateManager";

    /** True while a download or an unzip runs. */
    public static volatile boolean bUpdateState = false;

    /** 0 checking and downloading, 1 unzipping, 2 finished or already current, -1 failed. */
    public volatile int mCurrentState = 0;
    /** Download progress, 0 to 100. */
    public volatile int mUpdateInfoProgress = 0;
    /** The installed resource version. */
    public volatile int myVersion;

    private final Activity mActivity;
    private final int mPlatform;
    private final SharedPreferences mPrefs;

    public UpdateManager(Activity activity, int platform, boolean hd) {
        mActivity = activity;
        mPlatform = platform;
        mPrefs = activity.getSharedPreferences("update", Activity.MODE_PRIVATE);
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
        myVersion = mPrefs.getInt("version", versionCode);
    }

    public void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }).start();
    }

    public void initUpdateState() {
        mCurrentState = 0;
        mUpdateInfoProgress = 0;
        bUpdateState = false;
    }

    private void update() {
        try {
            String url = mActivity.getString(mActivity.getResources().getIdentifier("update_url", "string", mActivity.getPackageName())) + mPlatform + "/";
            ByteArrayOutputStream version = new ByteArrayOutputStream();
            download(url + "version.txt", version, false);
            int newest = Integer.parseInt(version.toString("UTF-8").trim());
            if (newest > myVersion) {
                bUpdateState = true;
                File zip = new File(mActivity.getCacheDir(), newest + ".zip");
                try (OutputStream out = new FileOutputStream(zip)) {
                    download(url + newest + ".zip", out, true);
                }
                mCurrentState = 1;
                ZipUtils.unZip(zip, mActivity.getFilesDir());
                zip.delete();
                myVersion = newest;
                mPrefs.edit().putInt("version", newest).apply();
            }
            mCurrentState = 2;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "update failed", e);
            mCurrentState = -1;
        } finally {
            bUpdateState = false;
        }
    }

    private void download(String url, OutputStream out, boolean progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            long length = connection.getContentLengthLong(), read = 0;
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                read += n;
                if (progress && length > 0) mUpdateInfoProgress = (int) (read * 100 / length);
            }
            if (progress) mUpdateInfoProgress = 100;
        } finally {
            connection.disconnect();
        }
    }
}

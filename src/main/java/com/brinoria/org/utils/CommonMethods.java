/*
 * Provides static helpers for reading the activity's display metrics, for Base64 and URL coding
 * with fixed fallbacks, and for saving an mp3 through the system DownloadManager. Saving runs
 * saveToLocal, which checks the storage permission on API 23 and above, then saveToLocalFn, which
 * builds and queues the request. When queueing throws IllegalArgumentException, resolveEnable
 * checks whether the download provider package is disabled; if it is, the user is sent to that
 * package's settings page. Failures in the save path are caught and logged, so callers get no
 * error back.
 */
package com.brinoria.org.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class CommonMethods {

    /**
     * Request code handed to requestPermissions. The grant result arrives at the activity's
     * onRequestPermissionsResult with this code, and saveToLocal does not queue the download in
     * the same call that asks.
     */
    public static final int WRITE_EXTERNAL_STORAGE = 100;
    /**
     * Package of the system download provider; resolveEnable checks it, and its app settings page
     * is opened when it is disabled.
     */
    public static final String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Empty or null input, and a failed charset lookup, give the fixed string "release" instead of
     * decoded text. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is
     * not caught here.
     */
    public static String base64Decode(String string) {
        String s;
        if (string != null && string.length() > 0) {
            try {
                byte[] data = Base64.decode(string, Base64.DEFAULT);
                s = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "release";
            }
        } else {
            s = "release";
        }
        return s;
    }

    /**
     * Encodes the platform-default bytes of the text. With Base64.DEFAULT the output wraps long
     * lines and ends in a newline, so "hi" gives "aGk=\n". Empty or null input gives "release".
     */
    public static String base64Encode(String string) {
        String s;
        if (string != null && string.length() > 0) {
            try {
                byte[] data = string.getBytes();
                s = new String(Base64.encode(data, Base64.DEFAULT), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "release";
            }
        } else {
            s = "release";
        }
        return s;
    }

    public static void saveToLocal(Activity activity, String mp3_name, String mp3_url, String mode) {
        try {
            // Runtime permission exists only from API 23 on. When the permission is missing, the
            // request dialog is shown and this call ends without downloading.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE);
                } else {
                    saveToLocalFn(activity, mp3_name, mp3_url, mode);
                }
            } else {
                saveToLocalFn(activity, mp3_name, mp3_url, mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the mp3 with DownloadManager under Brinoria/<mode>, with two fallback destinations.
     */
    private static void saveToLocalFn(Activity activity, String mp3_name, String mp3_url, String mode) {
        try {
            // Creates the top-level folder beforehand, because the request only names a
            // destination inside it.
            File path = Environment.getExternalStoragePublicDirectory("");
            File dir = new File(path, "/Brinoria");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(mp3_url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(mp3_name);
            request.setDescription(" - " + " to your " + mode);
            String fileName;
            try {
                // The file name is the trimmed title with spaces as underscores, so " My Song "
                // gives "My_Song.mp3". setDestinationInExternalPublicDir throws
                // IllegalStateException when the public folder cannot be used, and that starts the
                // fallbacks below.
                fileName = mp3_name.trim().replaceAll(" ", "_") + ".mp3";
                request.setDestinationInExternalPublicDir("Brinoria/" + mode, fileName);
            } catch (IllegalStateException e) {
                try {
                    fileName = mp3_name.trim().replaceAll(" ", "_") + ".mp3";
                    File path1 = Environment.getExternalStorageDirectory();
                    // The second try passes the absolute external storage path as the directory
                    // type.
                    request.setDestinationInExternalPublicDir(path1.getAbsolutePath() + "/Brinoria/" + mode + "/", fileName);
                } catch (Exception exception) {
                    // The last try places the file in the same subfolder layout under the public
                    // Downloads folder, creating each folder first.
                    File dir1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    dir1.mkdirs();
                    File dir2 = new File(dir1, "/Brinoria");
                    if (!dir2.isDirectory()) {
                        dir2.mkdirs();
                    }
                    File fileDir = new File(dir1, "/Brinoria/" + mode + "/");
                    fileDir.mkdirs();
                    fileName = mp3_name.trim().replaceAll(" ", "_") + ".mp3";
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Brinoria/" + mode + "/" + fileName);
                }
            }
            dm.enqueue(request);
        } catch (IllegalArgumentException e) {
            if (!resolveEnable(activity)) {
                Toast.makeText(activity, "DownloadManager is disabled. Please enable it.", Toast.LENGTH_LONG).show();
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE_NAME));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-encodes the whole string, so spaces become "+" and "/" and "?" are escaped; for
     * example, "a b?" gives "a+b%3F".
     */
    public static String URLencode(String url) {
        String encodedURL;
        try {
            encodedURL = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedURL = url.replaceAll("", "%20");
        }
        return encodedURL;
    }

    /**
     * Reverses form encoding, turning "+" into a space. The fallback decodes only question marks,
     * equals signs and ampersands, in either hex case.
     */
    public static String URLdecode(String url) {
        String decodedURL;
        try {
            decodedURL = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            decodedURL = url.replaceAll("%3F", "?")
                    .replaceAll("%3D", "=")
                    .replaceAll("%3f", "?")
                    .replaceAll("%3d", "=")
                    .replaceAll("%26", "&");
        }
        return decodedURL;
    }

    /**
     * Returns false for the disabled states and true for the default or enabled state. The
     * disabled-until-used state counts as disabled only above API 18, so on API 18 that state
     * counts as enabled.
     */
    public static boolean resolveEnable(Context context) {
        int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE_NAME);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } else {
            return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
        }
    }
}

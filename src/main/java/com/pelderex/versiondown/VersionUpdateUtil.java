/*
 * Downloads a file from a URL on a background thread into the root of external storage, then asks
 * the system on the UI thread to open it as an installable package. The saved file is named after
 * the URL's last path segment. Any exception during the download is printed and reported with a
 * toast posted to the UI thread.
 */
package com.pelderex.versiondown;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.classic.core.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version's package to external storage and opens it for install.
 */
public class VersionUpdateUtil {

    public void downFile(final String url, final Activity activity) {
        ToastUtil.showToast(activity, "正在下载新版本...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // A URL ending in "/app/v2.apk" is saved as "v2.apk". A URL with no slash
                    // keeps its whole text as the name, because lastIndexOf returns -1 and the
                    // substring then starts at 0.
                    File file = new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf('/') + 1));
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the copy, and each pass
                    // writes only the n bytes actually read.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    install(activity, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(activity, "下载失败");
                        }
                    });
                }
            }
        }).start();
    }

    private void install(final Activity activity, final File file) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }
}

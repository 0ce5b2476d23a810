// Stand-in for AppUpdate 3.x (com.azhon.appupdate): downloads the APK with OkHttp into the app's cache, without a dialog.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * setApkVersionCode, setApkVersionName, setApkDescription, setSmallIcon and setShowNewerToast drop
 * their values. As a result, download fetches apkUrl at once, with no comparison against the
 * installed version code and no toast when the app is already the newest. AppUpdate, by contrast,
 * checks the version first.
 */
public class DownloadManager {

    private static DownloadManager manager;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String apkName;
    private String apkUrl;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private Call call;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager(context);
        }
        return manager;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        return this;
    }

    public void download() {
        OnDownloadListener listener = configuration.getOnDownloadListener();
        File apk = new File(context.getCacheDir(), apkName);
        main.post(() -> { if (listener != null) listener.start(); });
        call = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(() -> {
                    if (listener == null) return;
                    if (c.isCanceled()) listener.cancel();
                    else listener.error(e);
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    int max = (int) r.body().contentLength();
                    int progress = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        progress += n;
                        int done = progress;
                        main.post(() -> { if (listener != null) listener.downloading(max, done); });
                    }
                    main.post(() -> { if (listener != null) listener.done(apk); });
                } catch (IOException e) {
                    onFailure(c, e);
                }
            }
        });
    }

    public void release() {
        if (call != null) call.cancel();
    }
}

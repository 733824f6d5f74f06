/*
 * Stand-in for the OkGo fork's FileCallback(dir, name, activity): saves the response body as
 * dir/name and reports the download's progress on the activity's UI thread (or the main thread).
 */
package com.lzy.okgo.callback;

import android.app.Activity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;
    private final Activity activity;

    public FileCallback(String destFileDir, String destFileName, Activity activity) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        this.activity = activity;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("cannot create " + dir);
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int n, percent = -1;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // Only the fraction is filled in, and an update is sent only when the whole
                // percent changes; OkGo's own file download also reports the sizes and the speed.
                Progress progress = new Progress();
                progress.fraction = total > 0 ? (float) done / total : 0f;
                if ((int) (progress.fraction * 100) == percent) continue;
                percent = (int) (progress.fraction * 100);
                Runnable r = () -> downloadProgress(progress);
                if (activity != null) activity.runOnUiThread(r);
                else OkGo.getInstance().getDelivery().post(r);
            }
        } finally {
            response.close();
        }
        return file;
    }
}

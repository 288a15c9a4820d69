/*
 * Downloads one file over HTTP in the background, streaming the body to disk unchanged and
 * reporting percent progress and the outcome to a listener. download first cancels the previously
 * enqueued call if the flag says it is still running. It then enqueues a new call on the
 * singleton's client and keeps it in mCall, and OkHttp runs the callback on its worker thread. The
 * path argument only comes back to the listener as a key. isDownloading is shared by all calls,
 * set on enqueue and cleared on every outcome.
 */
package huawei.wisecamera.foundation.http;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadUtil {
    private static DownLoadUtil instance;
    private final OkHttpClient okHttpClient;
    /**
     * Only the latest enqueued call is kept, so only that call can be cancelled by the next
     * download.
     */
    private Call mCall;
    private boolean isDownloading = false;

    public static DownLoadUtil getInstance() {
        if (instance == null) {
            synchronized (DownLoadUtil.class) {
                if (instance == null) {
                    instance = new DownLoadUtil();
                }
            }
        }
        return instance;
    }

    private DownLoadUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * download
     *
     * @param path           post file path
     * @param url            url
     * @param saveDir        savapath
     * @param filename       name
     * @param listener       listen
     */
    public void download(final String path, final String url, final String saveDir,
                         final String filename, final OnDownloadListener listener) {
        try {

            // Starting a new download stops an unfinished one. The cancelled call then ends in a
            // failure branch, so its listener gets onDownloadFailed for its own path.
            if (mCall != null && isDownloading) {
                mCall.cancel();
            }
            final Request request = new Request.Builder().url(url).build();
            isDownloading = true;
            mCall = okHttpClient.newCall(request);
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // download fail
                    listener.onDownloadFailed(path);
                    isDownloading = false;
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // Non-2xx responses go to the else branch, which closes the response and
                    // reports failure without creating a file.
                    if (response.isSuccessful()) {
                        InputStream is = null;
                        // Bytes are copied in chunks of up to 4096. A read may return fewer, and
                        // len holds the count actually read.
                        byte[] buf = new byte[4096];
                        int len = 0;
                        FileOutputStream fos = null;
                        checkExistDir(saveDir);
                        ResponseBody body = null;

                        try {
                            body = response.body();
                            if (body == null) {
                                // download fail
                                listener.onDownloadFailed(path);
                                isDownloading = false;
                                return;
                            }
                            is = body.byteStream();
                            // Returns -1 when the server sends no length; progress then stays 0.
                            long total = body.contentLength();
                            File file = new File(saveDir, filename);
                            // Opening the stream creates the file named filename inside saveDir,
                            // or truncates it if it already exists.
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Percent of bytes so far, truncated. With total 10000, reads
                                // reaching 4096, 8192 and 10000 give 40, 81 and 100. The listener
                                // is called after every chunk, so values can repeat.
                                int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                                // download
                                listener.onDownloading(path, progress);
                            }
                            // Flushes, then reports success on the OkHttp worker thread; the
                            // streams are closed only afterwards, in finally.
                            fos.flush();
                            // download success, file full name
                            listener.onDownloadSuccess(path, file.getAbsolutePath());
                            isDownloading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // download fail
                            listener.onDownloadFailed(path);
                            isDownloading = false;
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Cleared again here, so every path through onResponse leaves the flag
                            // false, including the early return for a missing body.
                            isDownloading = false;
                            if (body != null) {
                                body.close();
                            }
                        }
                    } else {
                        // download fail
                        response.close();
                        listener.onDownloadFailed(path);
                        isDownloading = false;
                    }
                }
            });
        } catch (Exception e) {
            // Building or enqueuing the request threw, for example on a malformed URL. The failure
            // is reported synchronously on the caller's thread.
            e.printStackTrace();
            listener.onDownloadFailed(path);
            isDownloading = false;
        }
    }

    private void checkExistDir(String saveDir) throws IOException {
        File downloadFile = new File(saveDir);
        // If mkdirs cannot create the directory, opening the file inside the try throws and the
        // catch reports failure.
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 下载
     */
    public interface OnDownloadListener {
        /**
         * onSuccess
         */
        void onDownloadSuccess(String path, String filePath);

        /**
         * loading
         */
        void onDownloading(String path, int progress);

        /**
         * failed
         */
        void onDownloadFailed(String path);
    }

}

/*
 * Downloads one image over HTTP in the background, decodes it into a Bitmap and re-encodes it into
 * a file under a given directory, then reports the result to a listener. download enqueues the
 * request on the singleton's OkHttpClient. OkHttp runs the callback on its worker thread, which
 * creates the directory, chooses PNG or JPEG and writes the file. The path argument never reaches
 * the request; it only comes back to the listener as a key. isDownloading is one flag for all
 * calls, set on enqueue and cleared on every outcome.
 */
package huawei.wisecamera.foundation.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class DownLoadImgUtil {
    /**
     * Created lazily by getInstance with double-checked locking; every caller shares this
     * instance, its client and its flag.
     */
    private static DownLoadImgUtil instance;
    private final OkHttpClient okHttpClient;
    private boolean isDownloading = false;

    public static DownLoadImgUtil getInstance() {
        if (instance == null) {
            synchronized (DownLoadImgUtil.class) {
                if (instance == null) {
                    instance = new DownLoadImgUtil();
                }
            }
        }
        return instance;
    }

    private DownLoadImgUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * download net shared picture
     *
     * @param path           post file savepath
     * @param url            url
     * @param saveDir        save path
     * @param imgName        img name
     * @param listener       download listen
     */
    public void download(final String path, final String url, final String saveDir,
                         final String imgName, final OnDownloadListener listener) {
        try {
            final Request request = new Request.Builder().url(url).build();
            isDownloading = true;
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // download fail
                    listener.onDownloadFailed(path);
                    isDownloading = false;
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // Non-2xx responses go to the else branch, which closes the response and
                    // reports failure without writing a file.
                    if (response.isSuccessful()) {
                        InputStream is = null;

                        FileOutputStream fos = null;
                        // Runs before the try, so the directory and any missing parents exist
                        // before the output file is opened.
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
                            // Decodes the whole image into memory. If the bytes are not an image
                            // the result is null, compress then throws, and the catch reports
                            // failure.
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            File file = null;
                            /*the file format follows the url extension*/
                            if (url.endsWith(".png")) {
                                // The URL check is case-sensitive. A URL ending in "/b.png" with
                                // imgName "x.jpg" saves x.png as PNG. Any other ending, including
                                // ".PNG" or a trailing query, saves imgName as JPEG, so the saved
                                // name can differ from imgName.
                                file = new File(saveDir, imgName.replace(".jpg", ".png"));
                                fos = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                            } else {
                                file = new File(saveDir, imgName);
                                fos = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            }
                            // Flushes, then reports success on the OkHttp worker thread; the
                            // streams are closed only afterwards, in finally.
                            fos.flush();
                            // download success, file full path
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
                            // Cleared here as well, so every path through onResponse leaves the
                            // flag false, including the early return for a missing body.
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
            // Building or enqueuing the request threw, for example on a null or malformed URL. The
            // listener then hears the failure synchronously on the caller's thread.
            e.printStackTrace();
            listener.onDownloadFailed(path);
            isDownloading = false;
        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    private void checkExistDir(String saveDir) throws IOException {
        File downloadFile = new File(saveDir);
        // An existing path is left as is. If mkdirs cannot create it, opening the output file
        // throws and the catch reports failure.
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
    }

    /**
     * Both callbacks carry the caller's path key; success also gets the absolute path of the
     * written file.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(String path, String filePath);
        void onDownloadFailed(String path);
    }
}

/*
 * Presenter base that wires the request interface to the network layer and picks the server base
 * address by build environment. It also offers image compression as a Flowable step.
 */
package com.solberia.wisecamera.common.presenter;

import com.solberia.wisecamera.common.remote.IReqHttp;
import com.solberia.wisecamera.common.remote.ReqHttpImpl;
import com.solberia.wisecamera.util.FileUtil;

import huawei.wisecamera.foundation.arch.impl.HttpPresenter;
import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.log.FoundLog;
import huawei.wisecamera.foundation.utils.LuBanFactory;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;

import org.reactivestreams.Publisher;

public class MainHttpPresenter extends HttpPresenter {
    public static final String BASE_URL = "http://app-backend.example";
    public static final String DEBUG_URL = BASE_URL + ":8081/camera/";
    public static final String RELEASE_URL = BASE_URL + "/camera/";

    public static final String COLLECT_URL = BASE_URL + "/static/collection.html?openId=";
    public static final String COMMENT_URL = BASE_URL + "/static/myComment.html?openId=";

    /**
     * Created in the constructor and set to null in onDestroy, so getReqHttp returns null after
     * destruction.
     */
    private IReqHttp iReqHttp;

    public MainHttpPresenter(IFoundView iFoundView) {
        super(iFoundView);
        iReqHttp = new ReqHttpImpl(getNetwork());
    }

    protected final IReqHttp getReqHttp() {
        return iReqHttp;
    }

    @Override
    protected String getCurrentHost() {
        // Debug builds use port 8081 on the same host; release builds use the default port.
        return FoundEnvironment.isDebug() ? DEBUG_URL : RELEASE_URL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        iReqHttp = null;
    }

    /**
     * Emits the file unchanged when it is 100 KB or less. Otherwise it emits a compressed copy in
     * the camera image folder, or the original if compression fails. The work runs only when the
     * Flowable is subscribed.
     */
    public Flowable<File> compress(String path) {
        return Flowable.just(path).concatMap(new Function<String, Publisher<? extends File>>() {
            @Override
            public Publisher<? extends File> apply(String path) throws Exception {
                Flowable<File> flowableFile;
                File file = new File(path);
                // Integer division rounds down: a 103,423-byte file gives 100 and is kept, while a
                // 103,424-byte file gives 101 and is compressed.
                if ((file.length() / 1024) <= 100) {
                    FoundLog.d("图片实际大小为" + file.length() + "小于100KB，不需要压缩！");
                    flowableFile = Flowable.just(file);
                } else {
                    FileUtil.initFolder();
                    String name = uniqueName(file);
                    File outFile = new File(FileUtil.getCameraImageFolder() + File.separator + name);
                    LuBanFactory luBanFactory = new LuBanFactory();
                    LuBanFactory.Factors factors = luBanFactory.evaluate(file);
                    boolean result = luBanFactory.output(file, outFile, factors);
                    if (result) {
                        flowableFile = Flowable.just(outFile);
                    } else {
                        flowableFile = Flowable.just(file);

                    }
                }
                return flowableFile;
            }
        });
    }

    private String uniqueName(File srcFile) {
        String ext = ".jpg";
        // The name comes from the hash of the absolute path, so compressing the same source again
        // writes to the same output file.
        String filename = "compress_" + Integer.toHexString(srcFile.getAbsolutePath().hashCode());
        return filename + ext;
    }
}

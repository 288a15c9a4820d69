package huawei.wisecamera.foundation.arch.impl;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.http.INetworkEngine;
import huawei.wisecamera.foundation.http.NetworkEngine;
import huawei.wisecamera.foundation.parcel.IParcelFormat;
import huawei.wisecamera.foundation.parcel.ParcelFormatImpl;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter that runs Retrofit requests: getNetwork() is the engine on getCurrentHost() (one engine
 * per host, shared by all presenters), doRxSubscribe runs a request on the io thread and delivers
 * it on the main thread to its subscriber. A request is intercepted (not started) once the view is
 * gone (after onDestroy).
 */
public abstract class HttpPresenter extends FoundPresenter {

    private static final Map<String, INetworkEngine> ENGINES = new HashMap<>();

    private final IParcelFormat parcel = new ParcelFormatImpl();

    public HttpPresenter(IFoundView iView) {
        super(iView);
    }

    protected abstract String getCurrentHost();

    protected INetworkEngine getNetwork() {
        String host = getCurrentHost();
        synchronized (ENGINES) {
            INetworkEngine engine = ENGINES.get(host);
            if (engine == null) {
                engine = new NetworkEngine(host);
                ENGINES.put(host, engine);
            }
            return engine;
        }
    }

    public IParcelFormat getParcel() {
        return parcel;
    }

    @Override
    public boolean onIntercept(String path) {
        return getIView() == null;
    }

    /**
     * Raw types on purpose: callers pair a Flowable of Result&lt;X&gt; with subscribers typed both as
     * HttpSubscriber&lt;X&gt; and HttpSubscriber&lt;Result&lt;X&gt;&gt;; both receive the same items at run time.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void doRxSubscribe(String path, @NonNull Flowable flowable, @NonNull FoundSubscriber subscriber) {
        if (onIntercept(path)) {
            subscriber.dispose();
        } else {
            flowable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }
}

/*
 * Sends the stored events selected by a time to the server and reports the outcome to its view
 * under ACTION_UPLOAD_EVENTS, the code AnalysisService checks in onSuccess. The database query
 * runs on the calling thread before any request is built.
 */
package com.solberia.wisecamera.analysis.presenter;

import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.analysis.entity.CustomEvent;
import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.http.HttpBaseResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

import org.reactivestreams.Publisher;

import retrofit2.adapter.rxjava2.Result;

public class AnalysisPresenter extends MainHttpPresenter implements IAnalysisPresenter {
    public static final String ACTION_UPLOAD_EVENTS = "action_upload_events";

    public AnalysisPresenter(IFoundView iView) {
        super(iView);
    }

    @Override
    public void uploadEvents(long time) {
        final List<CustomEvent> list = AnalysisUtil.getInstance().queryEvent(time);
        // When there are no events, the view is told to fail at once instead of sending an empty
        // request.
        if (list != null && list.size() > 0) {
            // concatMap defers building the request until subscription; the list captured above is
            // the body that gets sent.
            Flowable<Result<HttpBaseResult>> rxHttp = Flowable.just(time)
                    .concatMap(new Function<Long, Publisher<? extends Result<HttpBaseResult>>>() {
                        @Override
                        public Publisher<? extends Result<HttpBaseResult>> apply(Long aLong) throws Exception {
                            return getReqHttp().analysisApi().uploadEvents(list);
                        }
                    });

            doRxSubscribe(ACTION_UPLOAD_EVENTS, rxHttp, new HttpSubscriber<HttpBaseResult>(this, ACTION_UPLOAD_EVENTS, "", false));
        } else {
            getIView().onFail(ACTION_UPLOAD_EVENTS, "");
        }

    }
}

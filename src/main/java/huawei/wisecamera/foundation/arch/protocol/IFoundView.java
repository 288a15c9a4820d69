/*
 * Callbacks through which a view hears about operations named by a string key: their start,
 * progress counts, failure reason, finish and result.
 */
package huawei.wisecamera.foundation.arch.protocol;

import android.content.Context;

public interface IFoundView{

    Context context();

    void start(String key, String dialogTxt, boolean cancelable);

    void onProgress(final String key, final int current, final int total);

    void onFail(final String key, String reason);

    void onFinish(final String key);

    void onSuccess(final String key, final Object result);

}

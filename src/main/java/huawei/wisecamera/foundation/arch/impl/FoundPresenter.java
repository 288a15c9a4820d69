/*
 * Holds one view for subclasses and subscribers to reach through getIView, until onDestroy clears
 * it.
 */
package huawei.wisecamera.foundation.arch.impl;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;

public abstract class FoundPresenter {

    private IFoundView iView;

    public FoundPresenter(IFoundView iView){
        this.iView=iView;
    }

    public IFoundView getIView() {
        return iView;
    }

    public abstract boolean onIntercept(String path);

    /**
     * After this, getIView returns null.
     */
    public void onDestroy() {
        iView = null;
    }

}

/*
 * Declares the two recognition calls that AiPresenter implements for its view.
 */
package com.solberia.wisecamera.ai.presenter;

public interface IAiPresenter {
    void aiRecognition(String file,String imgFrom);

    void cutImgRecognise(String imgUrlServe,final float[] location);
}

/*
 * Upload entry point that AnalysisService calls through AnalysisPresenter.
 */
package com.solberia.wisecamera.analysis.presenter;

public interface IAnalysisPresenter {
    void uploadEvents(long time);
}

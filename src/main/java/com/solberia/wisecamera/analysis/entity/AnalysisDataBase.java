package com.solberia.wisecamera.analysis.entity;

import huawei.wisecamera.foundation.provider.anno.DataBase;

/**
 * The local analytics database: one table of events waiting for upload.
 */
@DataBase(name = "analysis.db", tables = {CustomEvent.class}, authority = "com.solberia.wisecamera.analysis")
public final class AnalysisDataBase {
    private AnalysisDataBase() {
    }
}

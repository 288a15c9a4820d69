package com.solberia.wisecamera.ai.entity;

import huawei.wisecamera.foundation.http.HttpBaseResult;

/**
 * Answer to an error report; resultCode "200" means the report was accepted.
 */
public class ReportErrorResponseEntity extends HttpBaseResult {
}

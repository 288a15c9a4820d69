/*
 * Named HTTP status codes: 200 stands for success and 400 for failure.
 */
package huawei.wisecamera.foundation.http;

public class HttpResult {
    public static final int HTTP_RESULT_SUCESS = 200;
    public static final int HTTP_RESULT_FAIL = 400;
}

package huawei.wisecamera.foundation.common;

/**
 * Body of an HTTP 400 answer: the error code and the text shown to the user.
 */
public class ResultErrorEntity {

    private String resultCode;
    private String resultDesc;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}

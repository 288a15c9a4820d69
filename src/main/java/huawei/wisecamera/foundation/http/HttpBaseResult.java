package huawei.wisecamera.foundation.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the backend's answers: resultCode is "200" when the request was served and "500" for a
 * business error whose resultDesc is shown to the user. Subclasses write these fields first and
 * read them back through super(in).
 */
public class HttpBaseResult implements Parcelable {

    private String resultCode;
    private String resultDesc;

    public HttpBaseResult() {
    }

    protected HttpBaseResult(Parcel in) {
        resultCode = in.readString();
        resultDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCode);
        dest.writeString(resultDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HttpBaseResult> CREATOR = new Creator<HttpBaseResult>() {
        @Override
        public HttpBaseResult createFromParcel(Parcel in) {
            return new HttpBaseResult(in);
        }

        @Override
        public HttpBaseResult[] newArray(int size) {
            return new HttpBaseResult[size];
        }
    };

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

/*
 * Contract for an HTTP engine that takes a host, builds service objects of a given class, and
 * exposes its OkHttp client and interceptors.
 */
package huawei.wisecamera.foundation.http;

import android.support.annotation.NonNull;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public interface INetworkEngine {

    INetworkEngine host(String host);

    void notifyHostChanged();

    <T> T http(Class<T> service);

    OkHttpClient client();

    String host();

    @NonNull
    List<Interceptor> interceptors();

}

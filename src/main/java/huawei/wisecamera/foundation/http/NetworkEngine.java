/*
 * Builds and caches Retrofit service proxies for one base url. http() creates the Retrofit
 * instance on first use and gives it the single OkHttpClient from client(), then keeps one proxy
 * per service interface. host(String) only records the new url. notifyHostChanged() must follow it
 * for the change to take effect: it drops the Retrofit instance and the cached proxies but keeps
 * the client. Every public method except interceptors() locks the engine, so concurrent first
 * calls build each cache once.
 */
package huawei.wisecamera.foundation.http;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit engine over OkHttp, with Gson bodies and RxJava2 call adapters, on one base url (the
 * host, ending with '/'). Services are created once per host; a host change rebuilds them.
 */
public class NetworkEngine implements INetworkEngine {

    private String host;
    /**
     * Read only when client() first builds the client. Interceptors added to this list later do
     * not reach the existing client, because notifyHostChanged() keeps it.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    private OkHttpClient client;
    private Retrofit retrofit;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public NetworkEngine(String host) {
        this.host = host;
    }

    @Override
    public synchronized INetworkEngine host(String host) {
        this.host = host;
        return this;
    }

    @Override
    public synchronized void notifyHostChanged() {
        retrofit = null;
        services.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T http(Class<T> service) {
        // Keyed by the interface class, so repeated calls for one interface return the same proxy
        // until notifyHostChanged() clears the map.
        Object api = services.get(service);
        if (api == null) {
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(host)
                        .client(client())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
            }
            api = retrofit.create(service);
            services.put(service, api);
        }
        return (T) api;
    }

    @Override
    public synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS);
            for (Interceptor interceptor : interceptors()) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    @Override
    public synchronized String host() {
        return host;
    }

    @NonNull
    @Override
    public List<Interceptor> interceptors() {
        return interceptors;
    }
}

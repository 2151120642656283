/*
 * Builds Retrofit service proxies over one shared OkHttpClient and one shared Retrofit object, and
 * supplies a mapping function that unwraps MyResult envelopes. Callers use
 * getInstance().create(SomeApi.class), receive Observables of MyResult, then map them through
 * CatchExceptionFunction. A failed status then becomes an error on the stream, and a success
 * passes on only the body.
 */
package zwhy.com.xiaoyunyun.Tools.net.newnet;

import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.Tools.net.mynet.TokenInterceptor;

public class MyRxNetClient {
    private static final String BASE_URL = "http://api.example:81/service-web/";
    private static MyApp myApp = new MyApp();

    //请求和链接超时时间，单位：second
    private static final int DEFAULT_TIME_OUT = 5;
    //读取超时时间，单位：second
    private static final int DEFAULT_READ_TIME_OUT = 10;

    /**
     * 通过getInstance()，实例化MyRxNetClient
     * @return MyRxNetClient
     */
    public static MyRxNetClient getInstance() {
        // Each call returns a new, stateless wrapper; the client and Retrofit objects it reaches
        // are static and shared by all of them.
        return new MyRxNetClient();
    }

    /**
     * 获得OkHttpClient实例，采用单例设计模式
     * 返回单例-静态内部类
     * @return OkHttpClient
     */
    private static OkHttpClient getOkHttpClient() {
        return OkHttpClientHolder.OK_HTTP_CLIENT;
    }

    /**
     * 获得Retrofit实例，采用单例设计模式
     * 返回单例-静态内部类
     * @return Retrofit
     */
    private static Retrofit getRetrofitInstance() {
        return RetrofitHolder.RETROFIT_INSTANCE;
    }

    /**
     * 创建RxRetrofit服务接口
     * @param clz 服务接口类
     * @param <T> 服务接口类型
     * @return 服务接口实例
     */
    public <T> T create(Class<T> clz) {
        return getRetrofitInstance().create(clz);
    }

    /**
     * OkHttpClient 静态类，单例设计模式
     */
    private static final class OkHttpClientHolder {
        /**
         * Built when this holder class is first touched, which the JVM does once under its
         * class-initialization lock; connect timeout is 5 s, read timeout 10 s, and the two
         * interceptors run in the order added.
         */
        private final static OkHttpClient OK_HTTP_CLIENT = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new HostSelectionInterceptor())
                .build();
    }

    /**
     * 创建Retrofit 静态类，单例设计模式
     */
    private static final class RetrofitHolder {
        /**
         * Initialized on the first create() call; every service shares this base URL, the RxJava2
         * call adapter that lets methods return Observable, and the Gson JSON converter.
         */
        private final static Retrofit RETROFIT_INSTANCE = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 截取异常，返回请求结果实体
     * @param <T> 请求结果实体类型
     */
    public static class CatchExceptionFunction<T> implements Function<MyResult<T>, T> {

        @Override
        public T apply(MyResult<T> tBaseObject) throws Exception {
            // Any status other than "succeed" becomes an exception whose message is the error
            // code, so the stream ends in onError instead of emitting a value.
            if (!tBaseObject.isSuccess()) {
                Log.e("test", "errorMessage=" + tBaseObject.getErrorCode());
                throw new Exception(tBaseObject.getErrorCode());
            }
            // On success only the inner body goes downstream, with the envelope stripped.
            return tBaseObject.getResponseBody();
        }
    }

}

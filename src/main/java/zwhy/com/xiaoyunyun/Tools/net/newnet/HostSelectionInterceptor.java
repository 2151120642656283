/*
 * Rewrites each request whose path starts with BASE_PATH to the hospital server whose address
 * MyApp currently holds, keeping the rest of the path and the query; all other requests go out
 * unchanged.
 */
package zwhy.com.xiaoyunyun.Tools.net.newnet;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import zwhy.com.xiaoyunyun.Myapp.MyApp;

/**
 * 把Retrofit固定的基础地址换成当前医院的地址（MyApp.getnetworkIp() + "/witwin-ctts-web/"）
 */
public class HostSelectionInterceptor implements Interceptor {
    // MyRxNetClient 的 BASE_URL 的路径部分
    private static final String BASE_PATH = "/service-web/";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        MyApp myApp = (MyApp) MyApp.MyApplication.getApplicationContext();
        // Read on every request, so a changed address applies to the next call; if it cannot be
        // parsed the request goes out as it was.
        HttpUrl hospital = HttpUrl.parse(myApp.getnetworkIp() + "/witwin-ctts-web/");
        String path = request.url().encodedPath();
        if (hospital == null || !path.startsWith(BASE_PATH)) {
            return chain.proceed(request);
        }
        // With a plain host address, /service-web/user/list becomes /witwin-ctts-web/user/list on
        // the hospital's scheme, host and port.
        HttpUrl url = request.url().newBuilder()
                .scheme(hospital.scheme())
                .host(hospital.host())
                .port(hospital.port())
                .encodedPath(hospital.encodedPath() + path.substring(BASE_PATH.length()))
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}

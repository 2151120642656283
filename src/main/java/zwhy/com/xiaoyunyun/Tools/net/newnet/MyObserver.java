/*
 * Base RxJava observer for network requests: subscription and completion do nothing and errors are
 * only logged, so subclasses supply onNext.
 */
package zwhy.com.xiaoyunyun.Tools.net.newnet;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 数据请求的观察者
 */
public abstract class MyObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        String message = e.getMessage();
        // The message is cut at its first double quote, so a message such as Unable to resolve
        // host "x": ... yields exactly the prefix tested here and takes the network-failure log
        // line.
        if (message != null && message.split("\"")[0].equals("Unable to resolve host ")) {
            Log.e("test", "加载失败，请检查网络：" + e.getMessage() + "........." );
        } else {
            Log.e("test", "e:" + e.getMessage() + "........." );
        }
    }

    @Override
    public void onComplete() {

    }
}

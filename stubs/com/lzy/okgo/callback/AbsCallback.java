// Stand-in for OkGo's callback: converts the OkHttp response, then gets it on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {
    public abstract void onSuccess(Response<T> response);

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}

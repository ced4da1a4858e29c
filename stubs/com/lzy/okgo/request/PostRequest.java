// Stand-in for OkGo's POST request: a form POST with the common headers, sent through OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> params(String key, String value) {
        form.add(key, value);
        return this;
    }

    /** Converts the answer on OkHttp's thread; a successful one reaches onSuccess on the main thread. */
    public void execute(AbsCallback<T> callback) {
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        HttpHeaders headers = OkGo.getInstance().getCommonHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        // In this stub, failed calls, non-2xx answers and conversion errors are only logged,
        // unlike OkGo, which passes them to the callback's onError and then calls onFinish.
        OkGo.getInstance().getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("OkGo", url, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (response) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    T body = callback.convertResponse(response);
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new Response<>(body)));
                } catch (Throwable e) {
                    Log.w("OkGo", url, e);
                }
            }
        });
    }
}

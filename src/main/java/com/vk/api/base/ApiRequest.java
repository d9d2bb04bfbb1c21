package com.vk.api.base;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** One API method call: posts its params to the API address and parses the JSON answer. */
public abstract class ApiRequest<T> {
    /** The API address, one setting: the system property api.url. */
    public static String baseUrl = System.getProperty("api.url");

    protected final String method;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private ApiCallback<T> callback;

    protected ApiRequest(String method) {
        this.method = method;
    }

    public ApiRequest<T> param(String name, Object value) {
        params.put(name, String.valueOf(value));
        return this;
    }

    /** Parses the whole answer, whose "response" holds the result. */
    protected abstract T parse(JSONObject answer) throws Exception;

    public T execSync() throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + method).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
        JSONObject error = answer.optJSONObject("error");
        if (error != null) {
            throw new VKApiExecutionException(error.optInt("error_code"), error.optString("error_msg"));
        }
        return parse(answer);
    }

    public Observable<T> toObservable() {
        return Observable.fromCallable(this::execSync).subscribeOn(Schedulers.io());
    }

    public ApiRequest<T> withCallback(ApiCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** Runs the request; the callback is called on the main thread. */
    public Disposable exec() {
        return toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(callback::onSuccess, e -> callback.onError(
                e instanceof VKApiExecutionException ? (VKApiExecutionException) e : new VKApiExecutionException(-1, String.valueOf(e))));
    }
}

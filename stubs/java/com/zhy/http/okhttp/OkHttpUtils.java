// Stand-in for the okhttputils library (com.zhy.http.okhttp): only the members this app calls, over okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds GET, form POST and text POST requests, sends them through one shared OkHttpClient and
 * hands the outcome to a StringCallback on the main thread.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * What every request has: url, headers, params and the id handed back to the callback.
     */
    @SuppressWarnings("unchecked")
    public abstract static class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
        protected String url;
        protected int id;
        protected final Map<String, String> headers = new LinkedHashMap<>();
        protected final Map<String, String> params = new LinkedHashMap<>();

        public T url(String url) {
            this.url = url;
            return (T) this;
        }

        public T addHeader(String key, String val) {
            headers.put(key, val);
            return (T) this;
        }

        public T id(int id) {
            this.id = id;
            return (T) this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }

        /**
         * The okhttp3 request; throws if the url, a header or a param cannot be used.
         */
        protected abstract Request.Builder newRequest();
    }

    /**
     * GET; params go into the query string.
     */
    public static class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
        public GetBuilder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        @Override
        protected Request.Builder newRequest() {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            return new Request.Builder().url(urlBuilder.build()).get();
        }
    }

    /**
     * POST; params go into a form body.
     */
    public static class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
        public PostFormBuilder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        @Override
        protected Request.Builder newRequest() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return new Request.Builder().url(url).post(form.build());
        }
    }

    /**
     * POST; the body is the given text of the given media type.
     */
    public static class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
        private String content;
        private MediaType mediaType;

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        @Override
        protected Request.Builder newRequest() {
            return new Request.Builder().url(url).post(RequestBody.create(mediaType, content));
        }
    }

    /**
     * A built request, sent by execute.
     */
    public static class RequestCall {
        private final OkHttpRequestBuilder<?> builder;

        RequestCall(OkHttpRequestBuilder<?> builder) {
            this.builder = builder;
        }

        /**
         * Sends the request in the background; a 2xx reply goes to onResponse, anything else to
         * onError, on the main thread.
         */
        public void execute(final StringCallback callback) {
            final int id = builder.id;
            Request request;
            try {
                Request.Builder requestBuilder = builder.newRequest();
                for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                    requestBuilder.addHeader(header.getKey(), header.getValue());
                }
                request = requestBuilder.build();
            } catch (RuntimeException e) {
                sendError(callback, null, e, id);
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(callback, call, e, id);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            sendError(callback, call,
                                    new IOException("request failed, response code is: " + response.code()), id);
                            return;
                        }
                        final String body = response.body().string();
                        MAIN.post(() -> callback.onResponse(body, id));
                    } catch (IOException e) {
                        sendError(callback, call, e, id);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void sendError(final StringCallback callback, final Call call, final Exception e, final int id) {
            MAIN.post(() -> callback.onError(call, e, id));
        }
    }
}

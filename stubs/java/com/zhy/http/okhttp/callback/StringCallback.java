// Stand-in for the okhttputils library (com.zhy.http.okhttp): only the members this app calls, over okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Receives the body of a 2xx reply as text, or the failure; both on the main thread.
 */
public abstract class StringCallback {

    /**
     * The request could not be made, or the reply was not 2xx. call is null when the request
     * could not even be built (e.g. a bad url).
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}

// Stands in for KJFrame's org.kymjs.kjframe.http.HttpCallBack (KJFrame is not served): the callback the
// app's ApiClient calls around each request, in this order: onPreStart, then onSuccess or onFailure, then onFinish.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

    /** Before the request is sent. */
    public void onPreStart() {
    }

    /** The response body of a successful request. */
    public void onSuccess(String t) {
    }

    /** A failed request: an error number and a message. */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** After onSuccess or onFailure. */
    public void onFinish() {
    }
}

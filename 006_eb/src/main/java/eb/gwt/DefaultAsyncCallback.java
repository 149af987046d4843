/*
 * Base GWT RPC callback that turns any failure into a browser alert and then passes the failure on
 * to an optional wrapped callback; subclasses supply onSuccess.
 */
package eb.gwt;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.StatusCodeException;

public abstract class DefaultAsyncCallback<T> implements AsyncCallback<T> {
    protected AsyncCallback<?> callback;

    public DefaultAsyncCallback() {
    }

    public DefaultAsyncCallback(AsyncCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable caught) {
        if (caught instanceof StatusCodeException) {
            StatusCodeException ex = (StatusCodeException) caught;
            // HTTP 401 means the session ended: the alert and the forwarded failure run first,
            // then the page reloads at the host page base URL.
            if (ex.getStatusCode() == 401) {
                showMessage("您的系统会话已超时，请重新登录！", caught);
                Window.Location.replace(GWT.getHostPageBaseURL());
            } else {
                showMessage("执行错误,返回代码: " + ex.getStatusCode(), caught);
            }
        } else {
            String errMsg = caught.getMessage();
            if (errMsg != null && errMsg.length() > 0) {
                showMessage("执行错误: " + errMsg, caught);
            } else {
                // With no message to show, the stack trace is printed so the cause is not lost.
                caught.printStackTrace();
                showMessage("系统内部错误，请与管理员联系", caught);
            }
        }
    }

    protected void showMessage(String msg, Throwable caught) {
        Window.alert(msg);
        if (callback != null) {
            callback.onFailure(caught);
        }
    }
}

/*
 * Base callback for GWT code-split loading that alerts when a fragment fails to download, naming
 * an optional location label; subclasses supply onSuccess.
 */
package eb.gwt;

import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.user.client.Window;

public abstract class DefaultRunAsyncCallback implements RunAsyncCallback {
    
    /**
     * Free-text label shown in the alert; null leaves out the location line.
     */
    private String where;
    
    public DefaultRunAsyncCallback() {
        this(null);
    }
    
    public DefaultRunAsyncCallback(String where) {
        this.where = where;
    }
    
    @Override
    public void onFailure(Throwable reason) {
        StringBuilder sb = new StringBuilder();
        sb.append("异步下载出错,\r\n");
        if(where != null) {
            sb.append("位置: ").append(where).append("\r\n");
        }
        sb.append(reason.getMessage());
        Window.alert(sb.toString());
    }

}

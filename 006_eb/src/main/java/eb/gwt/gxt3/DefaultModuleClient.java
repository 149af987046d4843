/*
 * ModuleClient base whose failure handler shows an alert with the error message, preceded by the
 * optional location text when one was given.
 */
package eb.gwt.gxt3;

import com.google.gwt.user.client.Window;

public abstract class DefaultModuleClient implements ModuleClient {

	private String where;
	
	public DefaultModuleClient(String where) {
		this.where = where;
	}
	
	public DefaultModuleClient() {
		this(null);
	}
	
	@Override
	public void onFailure(Throwable reason) {
		StringBuilder sb = new StringBuilder();
		sb.append("异步下载页面出错,\r\n");
		if (where != null)
			sb.append("位置: ").append(where).append("\r\n");
		sb.append(reason.getMessage());
		Window.alert(sb.toString());
	}
}

/*
 * Reports failures in a GXT alert with an error caption. After the user presses OK or close, the
 * error is passed on to the inherited callback when that field is non-null.
 */
package eb.gwt.gxt2;

import eb.gwt.DefaultAsyncCallback;
import eb.gwt.DialogAction;

public abstract class Gxt2DefaultAsyncCallback<T> extends DefaultAsyncCallback<T> {
	protected void showMessage(String msg, final Throwable caught) {
		DialogUtils.showAlertDialog("执行错误", msg, genFailureCallbackAction(caught));
	}

	protected DialogAction genFailureCallbackAction(final Throwable caught) {
		if (this.callback == null) {
			return null;
		} else {
			return new DialogAction() {
				public void action() {
					callback.onFailure(caught);
				}
			};
		}

	}
}

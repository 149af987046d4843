/*
 * Shows GXT message, confirm, plain and waiting dialogs, and runs caller-supplied DialogAction
 * callbacks when the user answers. Message and confirm boxes choose which action to run by
 * comparing the clicked button's text with GXT's localized button captions. showDialog hosts a
 * caller's layout in a dialog without footer buttons and wires the layout's Close event to hide
 * it. showWaitingDialog wraps an AsyncCallback so the wait box closes before the result is passed
 * on.
 */
package eb.gwt.gxt2;

import com.extjs.gxt.ui.client.GXT;
import com.extjs.gxt.ui.client.Style;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MessageBoxEvent;
import com.extjs.gxt.ui.client.widget.Dialog;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.MessageBox;
import com.extjs.gxt.ui.client.widget.layout.BorderLayout;
import com.extjs.gxt.ui.client.widget.layout.BorderLayoutData;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.gwt.DialogAction;

import java.util.List;

public class DialogUtils {
	/**
	 * Type codes for showMessageDialog; any value other than TYPE_ALERT shows an info box.
	 */
	public static final short TYPE_INFO = 0;
	public static final short TYPE_ALERT = 1;

	public static void showInfoDialog(String title, String msg, final DialogAction okAction) {
		showMessageDialog(TYPE_INFO, title, msg, okAction);
	}

	public static void showAlertDialog(String title, String msg, final DialogAction okAction) {
		showMessageDialog(TYPE_ALERT, title, msg, okAction);
	}

	public static void showMessageDialog(short type, String title, String msg, final DialogAction okAction) {
		Listener<MessageBoxEvent> listener = new Listener<MessageBoxEvent>() {
			public void handleEvent(MessageBoxEvent be) {
				if (okAction != null) {
					com.extjs.gxt.ui.client.widget.button.Button bt = be.getButtonClicked();
					String btText = bt.getText();
					// Only the OK or close button runs okAction, and the match is made on caption
					// text, so it follows whatever locale GXT's messages use.
					if (btText.equals(GXT.MESSAGES.messageBox_ok())
							|| btText.equals(GXT.MESSAGES.messageBox_close())) {
						okAction.action();
					}
				}

			}
		};
		if (type == TYPE_ALERT) {
			MessageBox.alert(title, msg, listener);
		} else {
			MessageBox.info(title, msg, listener);
		}
	}

	public static void showConfirmDialog(String title, String msg, final DialogAction yesAction,
			final DialogAction noAction) {
		Listener<MessageBoxEvent> listener = new Listener<MessageBoxEvent>() {
			public void handleEvent(MessageBoxEvent be) {
				if (yesAction != null || noAction != null) {
					com.extjs.gxt.ui.client.widget.button.Button bt = be.getButtonClicked();
					String btText = bt.getText();
					// Any button whose text is not the Yes caption runs noAction.
					if (btText.equals(GXT.MESSAGES.messageBox_yes())) {
						if (yesAction != null) {
							yesAction.action();
						}
					} else {
						if (noAction != null) {
							noAction.action();
						}
					}
				}

			}
		};
		MessageBox.confirm(title, msg, listener);
	}

	/**
	 * 显示没有footButton的窗口。
	 */
	public static void showDialog(String title, LayoutContainer layout, int width, int height, boolean isModal) {
		final Dialog dlg = new Dialog();
		// No widget gets focus, button clicks do not hide the dialog and the default buttons are
		// removed, leaving only the layout in the centre region.
		dlg.setFocusWidget(null);
		dlg.setBodyBorder(true);
		dlg.setHideOnButtonClick(false);
		dlg.setLayout(new BorderLayout());
		dlg.getButtonBar().removeAll();
		dlg.setModal(isModal);
		// A null title hides the header entirely, whereas an empty string still shows an empty
		// header.
		if (title != null) {
			dlg.setHeaderVisible(true);
			dlg.setHeading(title);
		} else {
			dlg.setHeaderVisible(false);
			dlg.setHeading("");
		}
		dlg.add(layout, new BorderLayoutData(Style.LayoutRegion.CENTER));
		dlg.setWidth(width);
		dlg.setHeight(height);
		// The close listener added by an earlier call is replaced, and a new one is added only if
		// the layout has no other, so showing the same layout twice does not stack listeners; a
		// layout with its own Close listener must hide the dialog itself.
		Listener<BaseEvent> oldCloser = layout.getData("dialogCloseListener");
		if (oldCloser != null) {
			layout.removeListener(Events.Close, oldCloser);
			layout.setData("dialogCloseListener", null);
		}
		List<?> list = layout.getListeners(Events.Close);
		if (list == null || list.isEmpty()) {
			Listener<BaseEvent> closer = new Listener<BaseEvent>() {
				public void handleEvent(BaseEvent be) {
					dlg.hide();
				}
			};
			layout.addListener(Events.Close, closer);
			layout.setData("dialogCloseListener", closer);
		}
		
		
		dlg.show();
	}
	
	
	public static <T> AsyncCallback<T> showWaitingDialog(String title, String msg, String progressText,
			final AsyncCallback<T> callback) {
		// The wait box opens at once. The returned wrapper must be the callback handed to the
		// async call; it closes the box and then delegates, so callback must not be null.
		final MessageBox mb = MessageBox.wait(title, msg, progressText);
		
		return new AsyncCallback<T>(){

			@Override
			public void onFailure(Throwable arg0) {
				mb.close();
				callback.onFailure(arg0);
			}

			@Override
			public void onSuccess(T arg0) {
				mb.close();
				callback.onSuccess(arg0);
			}
			
		};
	}
	
}

/*
 * Static helpers for GXT message boxes and brief notices. Info and alert dialogs share
 * showMessageDialog, which picks the box kind from the type code and runs the optional action when
 * the box hides. Confirm dialogs offer Yes and No and choose the action from the button that
 * closed them.
 */
package eb.gwt.gxt3.ui;

import com.sencha.gxt.widget.core.client.Dialog;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.box.MessageBox;
import com.sencha.gxt.widget.core.client.event.HideEvent;
import com.sencha.gxt.widget.core.client.info.DefaultInfoConfig;
import com.sencha.gxt.widget.core.client.info.Info;
import com.sencha.gxt.widget.core.client.info.InfoConfig;

import eb.gwt.DialogAction;

public class DialogUtils {
	public static final short TYPE_INFO = 0;
	public static final short TYPE_ALERT = 1;
	
	public static void showInfoDialog(final String title,final String msg,final DialogAction okAction){
		showMessageDialog(TYPE_INFO,title,msg,okAction);
	}
	
	public static void showInfoDialog(final String title,final String msg){
		showInfoDialog(title,msg,null);
	}
	
	public static void showAlertDialog(final String title,final String msg,final DialogAction okAction){
		showMessageDialog(TYPE_ALERT,title,msg,okAction);
	}
	
	public static void showAlertDialog(final String title,final String msg) {
		showAlertDialog(title,msg,null);
	}

	public static void showMessageDialog(final short type,final String title,final String msg,final DialogAction okAction){
		MessageBox box;
		// Any type other than TYPE_ALERT, not only TYPE_INFO, gives an info box.
		if(type == TYPE_ALERT){
			box = new AlertMessageBox(title,msg);
		}else {
			box = new MessageBox(title,msg);
			box.setIcon(MessageBox.ICONS.info());
		}
		// The action runs on any hide of the box, not only on a click of its button.
		box.addHideHandler(new HideEvent.HideHandler() {

			@Override
			public void onHide(HideEvent event) {
				if(okAction != null){
					okAction.action();
				}
			}
		});
		box.show();
	}
	
	public static void showConfirmDialog(final String title,final String msg,final DialogAction yesAction,final DialogAction noAction){
		final MessageBox box = new MessageBox(title, msg);
		box.setPredefinedButtons(Dialog.PredefinedButton.YES, Dialog.PredefinedButton.NO);
		box.addHideHandler(new HideEvent.HideHandler() {

			@Override
			public void onHide(HideEvent event) {
				Dialog dlg = (Dialog)event.getSource();
				String s = dlg.getHideButton().getText();
				// The action is chosen by comparing the pressed button's text with the box's
				// localized yes and no labels.
				if(s.equals(box.getDialogMessages().yes())){
					if(yesAction != null){
						yesAction.action();
					}
				}else if(s.equals(box.getDialogMessages().no())){
					if(noAction != null){
						noAction.action();
					}
				}
			}
		});
		box.show();
	}

	public static void showInfoDisplay(String msg){
		InfoConfig ic = new DefaultInfoConfig("提示信息", msg);
		// The notice stays 2000 ms, about two seconds, at 200 pixels wide.
		ic.setDisplay(2000);
		ic.setWidth(200);
		Info.display(ic);
	}
}

/*
 * Client helpers for server file transfer: showing an upload result string in a dialog, posting a
 * form of hidden fields to download.do, and submitting a multipart form to upload.do with the
 * reply handed to an AsyncCallback. Upload replies follow one convention. A leading "1" means
 * success and a leading "0" means failure, and either flag is stripped before the rest is shown or
 * passed on. Any other first character counts as failure and the text is kept whole.
 */
package eb.gwt.gxt2;

import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FormEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.widget.form.FormPanel;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.gwt.DialogAction;
import eb.gwt.gxt2.ui.DownloadForm;

import java.util.Iterator;
import java.util.Map;

public class GWTClient {

	/**
	 * 显示文件上传的处理结果。
	 */
	public static void showUploadSubmitMessage(String msg, DialogAction successAction, DialogAction faildAction) {
		String title = "提交结果";
		String str = msg;
		if (msg != null && !"".equals(msg.trim())) {
			str = str.trim();
			// Example: " 1Saved " trims to "1Saved" and shows "Saved" as info, "0Bad" shows "Bad"
			// as an alert, and "Bad" also shows "Bad" as an alert.
			String s = str.substring(0, 1);
			if ("1".equals(s)) {
				str = str.substring(1);
				DialogUtils.showInfoDialog(title, str, successAction);
			} else {
				if ("0".equals(s)) {
					str = str.substring(1);
				}
				DialogUtils.showAlertDialog(title, str, faildAction);
			}

		} else {
			str = "返回空";
			DialogUtils.showAlertDialog(title, str, faildAction);
		}

	}
	
	public static void download(String implClass,Map<String, String> mParam){
		DownloadForm form = new DownloadForm();
		form.setAction(GWT.getHostPageBaseURL() + "download.do");
		if(implClass!=null){
			form.addHideField("impl", implClass);
		}
		
		if(mParam!=null){
			Iterator<String> iter = mParam.keySet().iterator();
			while(iter.hasNext()){
				String param = iter.next();
				form.addHideField(param, mParam.get(param));
			}
		}
		
		form.submit();
	}
	
	/**
	 * 通过AsyncCallback返回结果:String。
	 */
	public static void submitUploadForm(FormPanel paForm, final AsyncCallback<Object> cb) {
		// An invalid form is not sent, and cb is never called in that case.
		if (!paForm.isValid()) {
			return;
		}
		paForm.setEncoding(FormPanel.Encoding.MULTIPART);
		paForm.setMethod(FormPanel.Method.POST);
		paForm.setAction(GWT.getHostPageBaseURL() + "upload.do");
		final FormPanel form = paForm;
		paForm.addListener(Events.Submit, new Listener<FormEvent>() {

			public void handleEvent(FormEvent be) {
				// The listener removes itself the first time it fires, so submitting the same form
				// again does not stack handlers or call an earlier cb twice.
				form.removeListener(Events.Submit, this);
				be.stopEvent();
				String html = be.getResultHtml();
				
				if (html == null || "".equals(html.trim())) {
					cb.onFailure(new Exception("返回空"));
				} else {
					String str = html.trim();
					String s = str.substring(0, 1);
					if ("1".equals(s)) {
						str = str.substring(1);
						cb.onSuccess(str);
					} else {
						if ("0".equals(s)) {
							str = str.substring(1);
						}
						cb.onFailure(new Exception(str));
					}
				}
			}

		});
		paForm.submit();
	}
	
}

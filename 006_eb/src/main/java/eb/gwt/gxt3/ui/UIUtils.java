/*
 * Static form helpers for creating typed number fields and yyyy-MM-dd date fields, resetting or
 * committing all fields in a container, and submitting uploads. showUploadSubmitMessage and
 * submitUploadForm read the same reply format. After trimming, a leading 1 means success with the
 * rest as the message, and a leading 0 means failure with the rest as the message. Any other text
 * is a failure message as a whole.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.i18n.shared.DateTimeFormat;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasWidgets;
import com.sencha.gxt.widget.core.client.event.SubmitCompleteEvent;
import com.sencha.gxt.widget.core.client.event.SubmitCompleteEvent.SubmitCompleteHandler;
import com.sencha.gxt.widget.core.client.form.DateField;
import com.sencha.gxt.widget.core.client.form.DateTimePropertyEditor;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.FormPanel.Encoding;
import com.sencha.gxt.widget.core.client.form.FormPanel.Method;
import com.sencha.gxt.widget.core.client.form.FormPanelHelper;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.NumberPropertyEditor;

import eb.gwt.DialogAction;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class UIUtils {
	/**
	 * Holds the registration from the latest submitUploadForm call.
	 */
	public static HandlerRegistration hg;

	/**
	 * 
	 * @param cls
	 *            数值类型 Integer.class|Short.class|Long.class|Float.class|Double.
	 *            class|BigDecimal .class
	 */
	public static <T extends Number> NumberField<T> genNumberField(Class<T> cls) {
		NumberField<?> nf = null;

		if (cls.equals(Integer.class)) {
			nf = new NumberField<Integer>(
					new NumberPropertyEditor.IntegerPropertyEditor());
		} else if (cls.equals(Short.class)) {
			nf = new NumberField<Short>(
					new NumberPropertyEditor.ShortPropertyEditor());
		} else if (cls.equals(Double.class)) {
			nf = new NumberField<Double>(
					new NumberPropertyEditor.DoublePropertyEditor());
		} else if (cls.equals(Long.class)) {
			nf = new NumberField<Long>(
					new NumberPropertyEditor.LongPropertyEditor());
		} else if (cls.equals(Float.class)) {
			nf = new NumberField<Float>(
					new NumberPropertyEditor.FloatPropertyEditor());
		} else if (cls.equals(BigDecimal.class)) {// BigDecimal
			nf = new NumberField<BigDecimal>(
					new NumberPropertyEditor.BigDecimalPropertyEditor());
		} else {
			// Any class other than the six listed, such as Byte, gives null, so callers must check
			// the result.
			return null;
		}

		// Unchecked cast; matching cls to the editor type above keeps T consistent.
		return (NumberField<T>) nf;
	}

	public static DateField genDateField() {
		DateTimeFormat format = DateTimeFormat.getFormat("yyyy-MM-dd");
		return new DateField(new DateTimePropertyEditor(format));
	}

	/**
	 * 重置
	 * 
	 * @param container
	 */
	public static void resetField(HasWidgets container) {
		if (container == null) {
			return;
		}
		FormPanelHelper.reset(container);
	}

	/**
	 * 完成编辑
	 * 
	 * @param container
	 */
	public static void finishEditing(HasWidgets container) {
		// finishEditing is called only on fields that are Field instances; other IsField
		// implementations are skipped.
		List<IsField<?>> fields = FormPanelHelper.getFields(container);
		for (IsField<?> field : fields) {
			if (field instanceof Field<?>) {
				((Field<?>) field).finishEditing();
			}
		}
	}

	/**
	 * 显示submit返回消息
	 * 
	 * @param msg
	 */
	public static void showUploadSubmitMessage(String msg,
			final DialogAction successAction, final DialogAction faildAction) {
		String title = "提交结果";

		String str = msg;
		// Null or empty input shows a failure alert with a fixed message. For ' 1Saved ', the
		// trimmed text starts with 1, so an info dialog shows 'Saved'.
		if (msg == null || "".equals(msg)) {
			str = "返回空";
			DialogUtils.showAlertDialog(title, str, faildAction);
		} else {
			str = str.trim();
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
		}
	}

	public static void download(String implClass, Map<String, String> mParam) {
		DownloadForm form = new DownloadForm();
		form.download(implClass, mParam);
	}

	public static void submitUploadForm(FormPanel paForm,
			final AsyncCallback<Object> cb) {
		// On failed validation nothing is sent and cb is never called.
		if (!paForm.isValid()) {
			return;
		}
		paForm.setEncoding(Encoding.MULTIPART);
		paForm.setMethod(Method.POST);
		paForm.setAction(GWT.getHostPageBaseURL() + "upload.do");

		// A one-element array lets the anonymous handler reach its own registration and remove
		// itself after the first completion, so repeated submits on one form don't stack handlers.
		final HandlerRegistration[] reg = new HandlerRegistration[1];
		reg[0] = paForm.addSubmitCompleteHandler(new SubmitCompleteHandler() {

			@Override
			public void onSubmitComplete(SubmitCompleteEvent event) {
				String html = event.getResults();

				// Blank results fail with a fixed message; a reply of '0Bad file' fails with 'Bad
				// file', and '1ok' succeeds with 'ok'.
				if (html == null || html.trim().isEmpty()) {
					cb.onFailure(new Exception("返回空"));
				} else {
					String str = html.trim();
					String s = str.substring(0, 1);
					if ("1".equals(s)) {
						cb.onSuccess(str.substring(1));
					} else {
						if ("0".equals(s)) {
							str = str.substring(1);
						}
						cb.onFailure(new Exception(str));
					}
				}

				if (reg[0] != null) {
					reg[0].removeHandler();
				}
			}
		});
		hg = reg[0];

		paForm.submit();
	}
}

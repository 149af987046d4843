/*
 * Edits a list of attached files through a MultiUploadPanel and stores them as one string of
 * "fileName:objid" pairs joined by "|", for example "a.txt:42|b.pdf:7". getDiaplayedValue lists
 * only the names, one per line. Validation also waits for pending uploads.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.MultiUploadPanel;
import com.dortavo.jsxx.swing.pub.UploadFile;
import com.dortavo.oa.im.entity.Field;

import java.util.List;

import javax.swing.JComponent;

public class FilesPanel extends FieldPanel {

	private final MultiUploadPanel mup;

	public FilesPanel(Field field) {
		super(field);
		Asserts.warnIfNotEDT();

		mup = new MultiUploadPanel();
	}

	@Override
	protected JComponent getInputComponent() {
		return mup;
	}

	@Override
	public String getValue() {
		Asserts.warnIfNotEDT();

		StringBuilder b = new StringBuilder();
		List<UploadFile> list = mup.listUploadFile();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				b.append("|");
			}
			UploadFile it = list.get(i);
			b.append(it.getFileName()).append(":").append(it.getObjid());
		}
		return b.toString();
	}

	@Override
	public String getDiaplayedValue() {
		Asserts.warnIfNotEDT();

		StringBuilder b = new StringBuilder();
		List<UploadFile> list = mup.listUploadFile();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				b.append("\r\n");
			}
			UploadFile it = list.get(i);
			b.append(it.getFileName());
		}
		return b.toString();
	}

	@Override
	public void setValue(String value) {
		Asserts.warnIfNotEDT();

		// Existing files are removed first, so null or empty input leaves the panel empty.
		mup.removeAllFiles();
		if (value != null && !value.isEmpty()) {
			String[] array = value.split("\\|");
			for (String it : array) {
				// Splits at the first colon. Entries with no colon, a colon at the start or a
				// colon at the end are skipped, so "a.txt:" and ":42" are dropped.
				int idx = it.indexOf(":");
				if (idx < 1 || idx + 1 > it.length() - 1) {
					continue;
				}
				String fileName = it.substring(0, idx);
				String objid = it.substring(idx + 1);
				mup.appendUploadedFile(fileName, objid);
			}
		}
	}

	@Override
	public void setEditable(boolean editable) {
		mup.setEditable(editable);
	}

	@Override
	public boolean validateInput(boolean showError) {
		Asserts.warnIfNotEDT();

		clearError();
		if (!field.isIsNull() && mup.listUploadPanel().isEmpty()) {
			if (showError) {
				showError("必须填写。");
			}
			return false;
		}
		// Any file still uploading makes the input invalid until it finishes.
		if (mup.hasUnuploadFile()) {
			if (showError) {
				showError("请等待上传..");
			}
			return false;
		}
		return true;
	}

}

/*
 * Gives the upload forms a shared multipart POST form, plus helpers that turn the submit result
 * into text, a success flag and a message, and that reduce a path to a bare file name.
 */
package com.dortavo.znts.res.client.ui.impl;

import com.google.gwt.core.client.GWT;
import com.sencha.gxt.widget.core.client.form.FormPanel;

/**
 * 资源上传表单的共同设置：multipart 提交到 upload.do；UploadServlet 的回应以 "1"（成功）或 "0"（失败）开头。
 */
class UploadSupport {
	static FormPanel createForm() {
		FormPanel form = new FormPanel();
		form.setAction(GWT.getHostPageBaseURL() + "upload.do");
		form.setEncoding(FormPanel.Encoding.MULTIPART);
		form.setMethod(FormPanel.Method.POST);
		return form;
	}

	/** 回应文字（去掉 HTML 标记） */
	static String text(String results) {
		return results == null ? "" : results.replaceAll("<[^>]*>", "").trim();
	}

	static boolean isOk(String text) {
		// Only a leading 0 means failure; any other text, empty included, counts as success.
		return !text.startsWith("0");
	}

	/** 去掉开头的成败标记 */
	static String msg(String text) {
		return text.startsWith("0") || text.startsWith("1") ? text.substring(1) : text;
	}

	/** 浏览器给出的文件路径中的文件名 */
	static String fileName(String path) {
		if (path == null)
			return "";
		// Whichever separator comes last wins, so C:\docs\a.pdf gives a.pdf; with neither
		// separator, i is -1 and the whole path is kept.
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}
}

/*
 * Opens a resource in a new browser popup from GWT client code. Every path ends in openWindow,
 * which shortens the title and calls window.open. A resource bean is shown through showDoc.do with
 * ty=0. Relative URLs are resolved against the module base URL, and the default size is 680 by
 * 480.
 */
package com.dortavo.znts.wk.client;

import com.dortavo.znts.wk.shared.model.Ts_Wkzy;
import com.google.gwt.core.client.GWT;

public class ResPlayer {
	/**
	 * Ends in width= so that callers append the width, then ,height= and the height; for example,
	 * 680 and 480 give ...width=680,height=480.
	 */
	static final String FEATURES = "toolbar=no,location=no,directories=no,menubar=no,scrollbars=no,resizable=yes,status=no,top=0,left=0,width=";

	public static void show(Ts_Wkzy zy) {
		int ww = 680;
		int hh = 480;
		String features = FEATURES + ww + ",height=" + hh;
		String id = zy.getId();
		String mc = zy.getMc();
		String _url = "../showDoc.do?ty=0&zyid=" + id;
		openWindow(GWT.getModuleBaseURL() + _url, "_blank", features, mc);
	}
	public static void show(String _url, String title, int ww, int hh) {
		String features = FEATURES + ww + ",height=" + hh;
		// Any URL starting with http, which includes https, is opened as given; anything else is
		// prefixed with the module base.
		if (_url.startsWith("http"))
			openWindow(_url, "_blank", features, title);
		else
			openWindow(GWT.getModuleBaseURL() + _url, "_blank", features, title);
	}

	public static void show(String _url, String title) {
		int ww = 680;
		int hh = 480;
		show(_url, title, ww, hh);
	}

	/**
	 * target is not passed on. title, cut to 10 characters plus ... when longer, becomes the
	 * window name, so calls whose shortened titles match reuse one popup.
	 */
	public static native void openWindow(String url, String target,
			String features, String title) /*-{
		if (title.length > 10) {
			title = title.substring(0, 10) + "...";
		}
		$wnd.open(url, title, features);
	}-*/;
}

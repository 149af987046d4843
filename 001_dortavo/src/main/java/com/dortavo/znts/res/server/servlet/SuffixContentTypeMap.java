/*
 * Looks up a MIME type for a file suffix in a fixed table that a static block fills once, when the
 * class loads. getContentType first trims the suffix, lowercases it and removes one leading dot.
 * Callers can therefore pass either a bare suffix or the dotted extension taken from a file name.
 */
package com.dortavo.znts.res.server.servlet;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件后缀到 MIME 类型的对照表。后缀不区分大小写，可带或不带前导的 "."；未知后缀返回 null。
 */
public class SuffixContentTypeMap {
	/**
	 * Keys are lowercase suffixes without a dot, and several suffixes share one type, such as jpg,
	 * jpeg and jpe. Nothing outside the static block writes to this map.
	 */
	private static final Map<String, String> map = new HashMap<String, String>();
	static {
		// 图片
		map.put("jpg", "image/jpeg");
		map.put("jpeg", "image/jpeg");
		map.put("jpe", "image/jpeg");
		map.put("gif", "image/gif");
		map.put("png", "image/png");
		map.put("bmp", "image/bmp");
		map.put("tif", "image/tiff");
		map.put("tiff", "image/tiff");
		map.put("ico", "image/x-icon");
		map.put("svg", "image/svg+xml");
		// 文档
		map.put("txt", "text/plain");
		map.put("htm", "text/html");
		map.put("html", "text/html");
		map.put("xml", "text/xml");
		map.put("css", "text/css");
		map.put("js", "application/x-javascript");
		map.put("pdf", "application/pdf");
		map.put("doc", "application/msword");
		map.put("dot", "application/msword");
		map.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		map.put("xls", "application/vnd.ms-excel");
		map.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		map.put("ppt", "application/vnd.ms-powerpoint");
		map.put("pps", "application/vnd.ms-powerpoint");
		map.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		map.put("rtf", "application/rtf");
		map.put("swf", "application/x-shockwave-flash");
		// 压缩包
		map.put("zip", "application/zip");
		map.put("rar", "application/x-rar-compressed");
		map.put("7z", "application/x-7z-compressed");
		map.put("gz", "application/x-gzip");
		// 音视频
		map.put("mp3", "audio/mpeg");
		map.put("wav", "audio/x-wav");
		map.put("wma", "audio/x-ms-wma");
		map.put("mid", "audio/midi");
		map.put("midi", "audio/midi");
		map.put("mp4", "video/mp4");
		map.put("flv", "video/x-flv");
		map.put("avi", "video/x-msvideo");
		map.put("wmv", "video/x-ms-wmv");
		map.put("asf", "video/x-ms-asf");
		map.put("mpg", "video/mpeg");
		map.put("mpeg", "video/mpeg");
		map.put("mov", "video/quicktime");
		map.put("rm", "application/vnd.rn-realmedia");
		map.put("rmvb", "application/vnd.rn-realmedia-vbr");
		map.put("3gp", "video/3gpp");
	}

	public static String getContentType(String suffix) {
		if (suffix == null)
			return null;
		// For example " .PDF " becomes "pdf", which maps to application/pdf.
		String s = suffix.trim().toLowerCase();
		// Only one dot is removed: "..pdf" leaves ".pdf", which has no entry and gives null.
		if (s.startsWith("."))
			s = s.substring(1);
		return map.get(s);
	}
}

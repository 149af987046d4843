/*
 * String permission codes for the information center; a sub-permission adds two digits to its
 * parent, e.g. "301230" to "30123001".
 */
package com.dortavo.cms.shared;

/**
 * 信息中心权限
 */
public interface CmsRightCode {
	/**
	 * 栏目管理
	 */
	String CMS_LMGL =  "301220";
	/**
	 * 信息发布管理
	 */
	String CMS_XXFB = "301230";
	String CMS_XXFB_ADD = "30123001";
	String CMS_XXFB_EDIT = "30123002";
	/**
	 * 图书管理
	 */
	String CMS_TSGL = "301240";
	/**
	 * 快捷通道管理
	 */
	String CMS_FAST = "301250";
	String CMS_UNITE = "301260";
	String CMS_NRMBGL = "30125001"; // 内容模板管理
	String CMS_SMS = "301270";
}

package com.dortavo.jsxx.imp.bean;

import eb.io.Serializable;

/**
 * 一条离线消息，OfflineMsgList 的元素（由 IM 平台的 IMClientService.listOfflineMsg 返回）。
 * 本工程中没有读取其内容的代码，故不列字段。
 */
public class OfflineMsg implements Serializable {
	/**
	 * No fields are held, so this id is all that ties serialised instances to this class.
	 */
	private static final long serialVersionUID = 1L;
}

/*
 * Extends File so it can be passed wherever a File is expected, with ty and kmh as extra data.
 * File equality compares paths only, so two objects with the same path are equal even if ty or kmh
 * differ.
 */
package com.dortavo.yxx.center.entity;

import java.io.File;

/**
 * 随申请上传的一个本地文件，附带资料类型 ty 和科目号 kmh（无科目为 "00"）。
 */
public class File_data extends File {
	private static final long serialVersionUID = 1L;

	private short ty;//资料类型
	private String kmh;//科目号

	public File_data(String pathname) {
		super(pathname);
	}

	public short getTy() {
		return ty;
	}
	public void setTy(short ty) {
		this.ty = ty;
	}
	public String getKmh() {
		return kmh;
	}
	public void setKmh(String kmh) {
		this.kmh = kmh;
	}
}

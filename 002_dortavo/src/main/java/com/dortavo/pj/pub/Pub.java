/*
 * Holds one global IOnExit in a mutable static field, null until assigned.
 */
package com.dortavo.pj.pub;

import com.dortavo.main.IOnExit;

/**
 * 阅卷系统客户端公用：当前的退出操作。
 */
public class Pub {

	public static IOnExit iOnExit = null;

	private Pub() {
	}
}

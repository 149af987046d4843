/*
 * Runs construct on a dedicated thread after start, then queues finished onto the event thread.
 * The result passes between the threads through synchronized accessors, and get blocks until that
 * thread ends.
 */
package com.dortavo.thread;

import javax.swing.SwingUtilities;

/**
 * 在后台线程中执行construct，完成后在事件线程中调用finished；get等待后台线程结束并返回construct的结果
 */
public abstract class SwingWorker {
	private Object value;
	private Thread thread;

	/**
	 * 后台执行的任务，返回值由get取得
	 */
	public abstract Object construct();

	/**
	 * construct完成后在事件线程中调用
	 */
	public void finished() {
	}

	public SwingWorker() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		}, "SwingWorker");
	}

	protected synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
	}

	public void start() {
		thread.start();
	}

	public void interrupt() {
		thread.interrupt();
	}

	/**
	 * 等待后台线程结束并返回结果；等待被中断时返回null
	 */
	public Object get() {
		while (true) {
			try {
				thread.join();
				return getValue();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the caught exception cleared.
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}
}

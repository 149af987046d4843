/*
 * Static registry of Destroyable objects; destory calls destroy on each one in registration order
 * while holding the list lock, and leaves the list as it is, so an object registered twice is
 * destroyed twice.
 */
package com.dortavo.jsxx.swing.pub;

import java.util.ArrayList;
import java.util.List;

public class DestroyManager {

	private static final List<Destroyable> list = new ArrayList<Destroyable>();

	public static void destory() {
		synchronized (list) {
			for (Destroyable it : list) {
				it.destroy();
			}
		}
	}

	public static void regist(Destroyable d) {
		synchronized (list) {
			list.add(d);
		}
	}

	public static void unRegist(Destroyable d) {
		synchronized (list) {
			list.remove(d);
		}
	}

}

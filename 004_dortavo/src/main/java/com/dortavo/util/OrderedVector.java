/*
 * A Vector whose addElement and add insert each new Comparable element before the first existing
 * element it compares less than, which keeps such elements in ascending order.
 */
package com.dortavo.util;

import java.util.Vector;

public class OrderedVector extends Vector {

	public OrderedVector(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}

	public OrderedVector(int initialCapacity) {
		super(initialCapacity);
	}

	public OrderedVector() {
		super();
	}

	/**
	 * 往Vector中添加一个元素（有序：如果obj实现了Comparable接口）
	 * 
	 * @param obj
	 *            Object
	 */
	public void addElement(Object obj) {
		int i = 0;
		// Equal elements are passed over, so a new item lands after its equals. A non-Comparable
		// item never breaks the loop and is appended at the end.
		for (i = 0; i < size(); i++) {
			Object obj2 = elementAt(i);
			if (obj instanceof Comparable) {
				if (((Comparable) obj).compareTo(obj2) < 0) {
					break;
				} else {
					continue;
				}
			}
		}
		super.insertElementAt(obj, i);
	}

	/**
	 * 添加一个元素（有序：如果obj实现了Comparable接口）
	 * 
	 * @param obj
	 *            Object
	 * @return boolean
	 */
	public boolean add(Object obj) {
		int i = 0;
		for (i = 0; i < size(); i++) {
			Object obj2 = elementAt(i);
			if (obj instanceof Comparable) {
				if (((Comparable) obj).compareTo(obj2) < 0) {
					break;
				} else {
					continue;
				}
			}
		}
		super.insertElementAt(obj, i);
		return true;
	}
}

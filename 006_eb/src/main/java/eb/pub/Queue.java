/*
 * First-in, first-out queue backed by a Vector with initial capacity 24.
 */
package eb.pub;

import java.util.List;
import java.util.Vector;

public class Queue<T> {
	private Vector<T> vData = new Vector<T>(24);

	public Queue() {
	}

	public synchronized void push(T t) {
		vData.add(t);
	}

	public synchronized T pop() {
		if (vData.isEmpty())
			return null;
		// Removes from the head, so elements come out in push order; null means empty, which makes
		// a pushed null indistinguishable from an empty queue.
		return vData.remove(0);
	}

	public int size() {
		return vData.size();
	}

	public void clear() {
		vData.clear();
	}

	public synchronized void addAll(List<T> v) {
		vData.addAll(v);
	}

	public boolean isEmpty() {
		return vData.isEmpty();
	}
}

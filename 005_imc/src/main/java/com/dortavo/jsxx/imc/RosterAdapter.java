/*
 * Every one of the four callbacks returns without acting, so registering an instance unchanged has
 * no effect on roster or presence updates.
 */
package com.dortavo.jsxx.imc;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

/** 花名册监听器的空实现, 子类只覆盖关心的事件 */
public class RosterAdapter implements RosterListener {
	public void entriesAdded(Collection<String> addresses) {
	}

	public void entriesUpdated(Collection<String> addresses) {
	}

	public void entriesDeleted(Collection<String> addresses) {
	}

	public void presenceChanged(Presence presence) {
	}
}

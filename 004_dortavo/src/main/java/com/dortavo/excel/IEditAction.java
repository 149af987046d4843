/*
 * Declares add and update callbacks that take a node, plus action type codes.
 */
package com.dortavo.excel;

public interface IEditAction {
	int TYPE_ADD = 1;
	int TYPE_VIEW = 2;
	int TYPE_UPDATE = 3;
	void addAction(Object node);
	void updateAction(Object node);
}

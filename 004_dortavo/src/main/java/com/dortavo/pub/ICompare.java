/*
 * Package-private ordering test: implementations report whether o1 is less than, or not greater
 * than, o2.
 */
package com.dortavo.pub;

interface ICompare{
	public boolean lessThan(Object o1,Object o2);
	public boolean lessThanOrEqual(Object o1,Object o2);
}

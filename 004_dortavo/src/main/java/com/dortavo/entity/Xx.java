/*
 * An empty subclass that exposes eb.entity.Xx in this package.
 */
package com.dortavo.entity;

public class Xx extends eb.entity.Xx {

	private static final long serialVersionUID = 1L;

}

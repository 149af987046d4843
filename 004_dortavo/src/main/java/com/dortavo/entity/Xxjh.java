/*
 * An empty subclass that exposes eb.entity.Xxjh in this package.
 */
package com.dortavo.entity;

public class Xxjh extends eb.entity.Xxjh {

	private static final long serialVersionUID = 1L;

}

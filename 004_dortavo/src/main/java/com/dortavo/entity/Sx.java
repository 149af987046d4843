/*
 * An empty subclass that exposes eb.entity.Sx in this package.
 */
package com.dortavo.entity;

public class Sx extends eb.entity.Sx {

	private static final long serialVersionUID = 1L;

}

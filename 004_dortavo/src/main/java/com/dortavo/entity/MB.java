/*
 * An empty subclass that exposes eb.entity.MB in this package.
 */
package com.dortavo.entity;

public class MB extends eb.entity.MB {

	private static final long serialVersionUID = 1L;

}

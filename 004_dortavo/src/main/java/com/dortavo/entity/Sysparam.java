/*
 * An empty subclass that exposes eb.entity.Sysparam in this package.
 */
package com.dortavo.entity;

public class Sysparam extends eb.entity.Sysparam {

	private static final long serialVersionUID = 1L;

}

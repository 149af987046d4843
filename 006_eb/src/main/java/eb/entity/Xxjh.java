/*
 * Subclass of Xx that adds only its own serialVersionUID.
 */
package eb.entity;

/**
 * 实体:学校集合
 * 
 */

public class Xxjh extends Xx {
	private static final long serialVersionUID = 1L;
}

/*
 * Contract for installing a Swing look and feel from a short theme code.
 */
package com.dortavo.main;

import eb.io.Serializable;

public interface SpecLookAndFeel extends Serializable{
	boolean init(short themetype);
}

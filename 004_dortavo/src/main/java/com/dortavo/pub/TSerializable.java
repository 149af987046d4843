/*
 * Marker type that gives the package's data classes eb.io.Serializable.
 */
package com.dortavo.pub;

import eb.io.Serializable;

public interface TSerializable extends Serializable{
}

/*
 * Empty marker interface that declares no methods of its own.
 */
package com.dortavo.pub;

public interface TService {

}

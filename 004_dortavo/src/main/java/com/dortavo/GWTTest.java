/*
 * Declares an empty public class with no fields or methods.
 */
package com.dortavo;

public class GWTTest
{
}

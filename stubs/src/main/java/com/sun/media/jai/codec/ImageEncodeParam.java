// Stand-in for com.sun.media.jai.codec.ImageEncodeParam (JAI codec): the settings given to an ImageEncoder.
package com.sun.media.jai.codec;

public interface ImageEncodeParam extends Cloneable {
}

// Stand-in for org.jvnet.substance.button.ClassicButtonShaper (Substance 4): the stand-in look and feel draws Metal buttons.
package org.jvnet.substance.button;

public class ClassicButtonShaper {
}

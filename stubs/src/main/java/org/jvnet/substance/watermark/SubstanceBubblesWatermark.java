// Stand-in for org.jvnet.substance.watermark.SubstanceBubblesWatermark (Substance 4): the stand-in look and feel draws no watermark.
package org.jvnet.substance.watermark;

public class SubstanceBubblesWatermark {
}

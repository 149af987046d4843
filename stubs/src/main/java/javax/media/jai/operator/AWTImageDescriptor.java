// Stand-in for javax.media.jai.operator.AWTImageDescriptor (Java Advanced Imaging): turns an AWT Image into a RenderedOp.
package javax.media.jai.operator;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class AWTImageDescriptor {
	public static RenderedOp create(Image awtImage, RenderingHints hints) {
		// Hints are ignored here.
		return JAI.create("awtImage", new ParameterBlock().add(awtImage), hints);
	}
}

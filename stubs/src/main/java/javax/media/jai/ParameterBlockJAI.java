// Stand-in for javax.media.jai.ParameterBlockJAI (Java Advanced Imaging): a ParameterBlock whose parameters are set by name.
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;
import java.util.Arrays;
import java.util.List;

public class ParameterBlockJAI extends ParameterBlock {
	private final List<String> names;

	public ParameterBlockJAI(String operationName) {
		// 参数名与顺序同 JAI 的操作描述, 并带其缺省值
		if ("rotate".equalsIgnoreCase(operationName)) {
			names = Arrays.asList("xOrigin", "yOrigin", "angle", "interpolation");
			add(0f);
			add(0f);
			add(0f);
			add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
		} else {
			// Real JAI accepts any registered operation name.
			throw new IllegalArgumentException("operation " + operationName);
		}
	}

	public ParameterBlockJAI setParameter(String paramName, float value) {
		int i = names.indexOf(paramName);
		if (i < 0)
			throw new IllegalArgumentException("parameter " + paramName);
		set(value, i);
		return this;
	}
}

package eb.service.json;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonRpcParam implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until something is added.
	 */
	private List<Object> vParam;

	public void add(Object obj) {
		if (vParam == null) {
			vParam = new ArrayList<Object>();
		}

		vParam.add(obj);
	}

	/**
	 * A call with a single argument resolves to add(Object); a null or empty array adds nothing.
	 */
	public void add(Object... args) {
		if (args == null || args.length == 0) {
			return;
		}

		if (vParam == null) {
			vParam = new ArrayList<Object>();
		}

		vParam.addAll(Arrays.asList(args));
	}

	public String toParams() {
		if (vParam == null || vParam.isEmpty()) {
			// With no arguments the output is the literal empty array [].
			return "[]";
		}

		return JsonUtils.getParse().toJson(vParam);
	}
}

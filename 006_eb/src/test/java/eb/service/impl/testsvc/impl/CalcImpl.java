/*
 * Server-side implementation of the Calc test service. fail throws with the given message on every
 * call, and destroy sets a static flag that tests can read to see the service was torn down.
 */
package eb.service.impl.testsvc.impl;

import eb.service.DestroyService;
import eb.service.impl.testsvc.Calc;

import java.sql.Timestamp;

public class CalcImpl implements Calc, DestroyService {
	public static boolean destroyed;

	public int add(int a, int b) {
		return a + b;
	}

	public void fail(String msg) throws Exception {
		throw new Exception(msg);
	}

	public String stamp(Timestamp t, Long n) {
		return t.getTime() + "/" + n;
	}

	public void destroy() {
		destroyed = true;
	}
}

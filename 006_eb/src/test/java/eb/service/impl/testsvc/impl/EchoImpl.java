/*
 * Implementation of the IEcho test service that returns its argument unchanged.
 */
package eb.service.impl.testsvc.impl;

import eb.service.impl.testsvc.IEcho;

public class EchoImpl implements IEcho {
	public String echo(String s) {
		return s;
	}
}

/*
 * Checks that the property-file rights check refuses a call, with a message, when its
 * configuration file is absent.
 */
package eb.service.rpc;

import static org.junit.Assert.*;

import org.junit.Test;

public class PropertyRightCheckServiceTest {

	/** 测试类路径下没有RpcRightCheck.properties: 不能放行任何调用 */
	@Test
	public void missingConfigRefusesCalls() {
		try {
			new PropertyRightCheckService().checkRight("eb.Any~call.rpceb", null, ".rpceb");
			fail();
		} catch (Exception e) {
			assertNotNull(e.getMessage());
		}
	}
}

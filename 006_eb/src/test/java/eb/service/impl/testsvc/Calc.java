package eb.service.impl.testsvc;

import java.sql.Timestamp;

/** 测试用服务: 实现类按 pkg.X -> pkg.impl.XImpl 查找 */
public interface Calc {
	int add(int a, int b);

	/**
	 * Throws a checked Exception carrying msg, to test how errors reach callers.
	 */
	void fail(String msg) throws Exception;

	/**
	 * Long is boxed so a null value can be passed and printed.
	 */
	String stamp(Timestamp t, Long n);
}

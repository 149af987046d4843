/*
 * Checks that an and-joined condition builder drops nested or-builders that hold no conditions, so
 * no stray connective appears.
 */
package eb.dao;

import static org.junit.Assert.*;

import org.junit.Test;

/** 查询条件生成 */
public class FindSqlParamGenerTest {

	@Test
	public void anEmptyNestedGenerLeavesNoOperator() {
		FindSqlParamGener gener = FindSqlParamGener.genAndGener();
		gener.addParam(FindSqlParamGener.genOrGener());
		gener.addParam("A=?", "1");
		gener.addParam(FindSqlParamGener.genOrGener());
		gener.addParam("B=?", "2");
		SqlProvider sp = gener.genSqlParam();
		// The two empty or-builders add neither text nor an extra "and"; only A=? and B=? and
		// their two values remain.
		assertEquals("A=? and B=?", sp.getSql());
		assertEquals(2, sp.getSpds().length);
	}
}

/*
 * Contract for deciding whether a user may run a module's function.
 */
package com.dortavo.right;

public interface ICheckUserFunc {
	boolean checkFunc(String userid, String mid, String fid);
	boolean checkFuncByRid(String userid, String mid, String fid);

}

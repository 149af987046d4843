/*
 * Groups a role, one of its modules and that module's functions for that role.
 */
package com.dortavo.right;

import java.util.Collection;

public class RoleMod {
	public Role role;
	public Model mod;
	public Collection /*Funct*/ vFunc;
}

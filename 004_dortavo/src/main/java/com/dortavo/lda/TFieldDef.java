package com.dortavo.lda;

import com.dortavo.pub.TSerializable;

/**
 * Column metadata for TResultSetData. type holds a java.sql.Types code, and initFromResultSetData
 * fills only name and type.
 */
public class TFieldDef implements  TSerializable {
	private static final long serialVersionUID = 1L;
	public String name;       /* Field name */
    public int type;             /* Field type */
    public short prec;			/* Precision for numeric field*/
   	public short scale;			/* Scale for numeric field*/
    public boolean isNullable;        /* Is null allowed in this field */

}

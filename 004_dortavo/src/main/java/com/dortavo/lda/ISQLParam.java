/*
 * Pairs statement text with its parameters, given in placeholder order.
 */
package com.dortavo.lda;

public interface ISQLParam {
	public String genSQL();

	public TSQLParam genSQLParam();
}

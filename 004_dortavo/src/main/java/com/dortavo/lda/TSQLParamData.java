/*
 * Gives the lda package its own type for a SqlParam entry.
 */
package com.dortavo.lda;

import eb.dao.SqlParam;

public class TSQLParamData extends SqlParam {
}

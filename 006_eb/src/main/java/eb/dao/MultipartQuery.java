/*
 * Service that runs a parameterized SQL query and reports to a MultipartQueryClient callback.
 */
package eb.dao;

import eb.service.Service;
import eb.service.multipart.MultipartResponse;

/**
 * 分次调用的查询
 */
public interface MultipartQuery extends Service, MultipartResponse {
	public void execQuery(String sql, SqlParam[] sqlParams, MultipartQueryClient client)
	throws Exception;
}

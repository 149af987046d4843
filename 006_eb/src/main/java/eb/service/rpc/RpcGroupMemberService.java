/*
 * Declares data access for RpcGroupMember beans, adding a query that takes a FindSqlParamGener
 * filter.
 */
package eb.service.rpc;

import eb.dao.BeanService;
import eb.dao.FindSqlParamGener;

import java.util.List;

public interface RpcGroupMemberService extends BeanService<RpcGroupMember>
{
	List<RpcGroupMember> query(FindSqlParamGener findsql)throws Exception;
}

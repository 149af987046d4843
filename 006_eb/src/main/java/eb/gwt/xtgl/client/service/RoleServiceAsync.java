/*
 * Asynchronous twin of RoleService for the GWT client. Each method keeps the synchronous name and
 * parameters and adds a trailing AsyncCallback. Results arrive in that callback instead of being
 * returned, so the two interfaces must change together.
 */
package eb.gwt.xtgl.client.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.user.model.TFunc;
import eb.user.model.TRole;
import eb.user.model.TUser;

import java.util.List;

/**
 * RoleService的异步接口
 */
public interface RoleServiceAsync {

	public void query(PagingQueryParam param, String[] cols, AsyncCallback<PagingRowSet> callback);

	public void get(TRole bean, AsyncCallback<TRole> callback);

	/**
	 * An int result becomes Integer, and a void result becomes Void, in the callback type, as GWT
	 * RPC requires.
	 */
	public void save(TRole bean, String[] cols, AsyncCallback<Integer> callback);

	public void update(TRole bean, String[] cols, AsyncCallback<Integer> callback);

	/**
	 * Array results keep their array type, so the callback receives int[].
	 */
	public void batchDelete(List<TRole> beans, AsyncCallback<int[]> callback);

	public void getFuncsByRole(String rid, String mid, AsyncCallback<List<TFunc>> callback);

	public void getMenuFuncsByRole(String rid, String mid, AsyncCallback<TRole> callback);

	public void saveRoleRights(TRole role, String mid, String sysid, AsyncCallback<Void> callback);

	public void saveUsersWithRole(TRole role, List<TUser> newList, AsyncCallback<Void> callback);

	public void queryRolesByUser(String userid, String[] cols, AsyncCallback<PagingRowSet> callback);

	public void queryRolesNotInUser(String userid, PagingQueryParam queryObject, String[] cols, AsyncCallback<PagingRowSet> callback);
}

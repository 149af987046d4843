/*
 * Asynchronous twin of UserService for the GWT client. Each method keeps the synchronous name and
 * parameters and adds a trailing AsyncCallback whose type argument is the synchronous result type,
 * boxed for int and Void for void.
 */
package eb.gwt.xtgl.client.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.user.model.TRole;
import eb.user.model.TUser;

import java.util.List;

/**
 * UserService的异步接口
 */
public interface UserServiceAsync {

	public void query(PagingQueryParam param, String[] cols, AsyncCallback<PagingRowSet> callback);

	public void get(TUser bean, AsyncCallback<TUser> callback);

	public void insert(TUser bean, String[] cols, AsyncCallback<Integer> callback);

	public void update(TUser bean, String[] cols, AsyncCallback<Integer> callback);

	/**
	 * The batch-delete result keeps its array type, int[].
	 */
	public void batchDelete(List<TUser> beans, AsyncCallback<int[]> callback);

	public void queryUsersByRole(String rid, String[] cols, AsyncCallback<PagingRowSet> callback);

	public void queryUsersNotInRole(String rid, PagingQueryParam queryObject, String[] cols, AsyncCallback<PagingRowSet> callback);

	public void saveRolesWithUser(TUser user, List<TRole> roles, AsyncCallback<Void> callback);

	public void resetUserPwd(List<TUser> users, String pwd, AsyncCallback<Void> callback);
}

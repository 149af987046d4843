package eb.user;

import eb.service.Service;

/**
 * Each returned item's kind comes from the bits in MenuItem.ty.
 */
public interface MenuService extends Service {

	/**
	 * 根据参数返回树型菜单
	 * @param menuParams 菜单参数
	 * @return
	 */
	public MenuItem[] getMenuItems(String[][] menuParams);
	

}

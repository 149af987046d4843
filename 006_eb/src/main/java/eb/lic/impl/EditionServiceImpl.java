/*
 * Returns the current edition by creating a new EditionDAO on each call and loading it from the
 * database.
 */
package eb.lic.impl;

import eb.lic.Edition;
import eb.lic.EditionDAO;
import eb.lic.EditionService;

/**
 * 版本的相关处理服务
 * @see EditionService
 * @see EditionDAO
 */
public class EditionServiceImpl implements EditionService {
	
	@Override
	public Edition getEdition() throws Exception {
		EditionDAO dao = new EditionDAO();
		return dao.loadFromDb();
	}


}

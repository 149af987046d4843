/*
 * Startup hook that loads license data from the license file, copies its fields into an Edition
 * and saves that to the database.
 */
package eb.lic;

import eb.dao.GeneralDAO;
import eb.service.StartInitService;

public class LicenseStartInitService implements StartInitService {

	@Override
	public void init() throws Exception {
		System.out.println("Edition init...");
		BaseLicense bl = new BaseLicense();
		bl.initFromLicenseFile();
		
		Edition edition = new Edition();
		edition.setSn(bl.getSn());
		edition.setProductid(bl.getProductid());
		edition.setProductname(bl.getProductname());
		edition.setVer(bl.getVer());
		edition.setUserid(bl.getUserid());
		edition.setUsername(bl.getUsername());
		
		GeneralDAO dao = new GeneralDAO();
		// Saving happens only when the "license" lock is obtained, otherwise init returns without
		// saving; the lock is released in finally even if the save fails, with unlock errors only
		// printed.
		if (!dao.lock("license")) return;
		try {
			EditionDAO edao = new EditionDAO();
			edao.saveToDb(edition);
		} finally {
			try {
				dao.unlock("license");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setParam(String param) throws Exception {
		
	}

}

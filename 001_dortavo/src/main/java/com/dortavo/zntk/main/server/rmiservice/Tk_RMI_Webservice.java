/*
 * Remote lookup contract returning B_Jc lists and Tdy_Zsdtree trees; unlike TK_RMI_Service it does
 * not extend Service.
 */
package com.dortavo.zntk.main.server.rmiservice;

import com.dortavo.zntk.jbzl.shared.model.B_Jc;
import com.dortavo.zntk.main.shared.model.Tdy_Zsdtree;

import java.util.List;

public interface Tk_RMI_Webservice {

	List<B_Jc> getJcs(Integer dwdm, String xkdm, Short nf)throws Exception;

	List<Tdy_Zsdtree> getJcZsdTree(String bbh, String xkbh,Short nf,Short xd)throws Exception;

}

/*
 * Extends the group service with three listings: groups, groups together with discussions, and a
 * group's members. Each of them may throw any Exception.
 */
package com.dortavo.yxx.im.service;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.service.IMCQunService;

import java.util.List;

public interface IMCYxxQunService extends IMCQunService {

	public abstract List<IM_Qun> listQun(String username, boolean withAnonymos)
			throws Exception;

	public abstract List<IM_Qun> listQunAndDiscus(String username,
			boolean withAnonymos) throws Exception;

	public abstract List<IM_Qun_Member> listQunMember(String qun) throws Exception;

	
}

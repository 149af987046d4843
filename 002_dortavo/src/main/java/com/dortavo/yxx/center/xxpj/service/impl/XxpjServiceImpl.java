/*
 * Implements the query contract by returning the very list object it was given, for an empty list
 * straight away. For each record it reads testh and builds a SQL text that counts one test's
 * answers by pjstatus.
 */
package com.dortavo.yxx.center.xxpj.service.impl;

import com.dortavo.yxx.center.entity.SC_Kssq;
import com.dortavo.yxx.center.xxpj.service.XxpjService;

import java.util.List;

public class XxpjServiceImpl  implements XxpjService{
	public List<SC_Kssq> query(List<SC_Kssq> vList) throws Exception{
		if(vList.isEmpty()){
			return vList;
		}
		for(int i=0; i<vList.size();i++){
			SC_Kssq kssq = vList.get(i);
			kssq.getTesth();
			// In this SQL, jd is ypnum divided by ksnum minus bclnum, and 0 when those two are
			// equal; with ksnum 10, bclnum 2 and ypnum 4 it is 4 divided by 8.
			String sql="select testh,ksnum,bclnum,ypnum,wpnum,(case when ksnum - bclnum = 0 then 0 else ypnum/(ksnum-bclnum) end) as jd from (select t.testh,t.kmh,count(*) as ksnum,sum(case when t.pjstatus = -44 then 1 else 0 end) as bclnum,sum(case when t.pjstatus=1 then 1 else 0 end) as ypnum,sum(case when t.pjstatus=0 then 1 else 0 end) as wpnum from tsjbnks t,tkmzgdt d  where t.testh = d.testh and t.kmh = d.kmh and d.dth = t.dth and d.status = 2 and t.testh = ? group by t.testh)";
		
		}
		
		return vList;
	}
}

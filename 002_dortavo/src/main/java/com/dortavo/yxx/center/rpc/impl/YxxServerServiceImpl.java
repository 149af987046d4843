/*
 * Implements the server remote calls. listKm reads tkmbase directly and delTest delegates to
 * TestService. centerAddTest first reads the current xd, the nj and the lb from server caches. It
 * then builds a Ttest from the SC_Kssq, resolves km codes through getKmhs_List and queries Txx
 * rows for the given xxh values before calling TestService.addTest. A successful add is followed
 * by a cache version bump and a server cache refresh.
 */
package com.dortavo.yxx.center.rpc.impl;

import com.dortavo.pj.cache.server.NjcodeServerCache;
import com.dortavo.pj.cache.server.TestlbServerCache;
import com.dortavo.pj.cache.server.XdcodeServerCache;
import com.dortavo.pj.entity.basic.Tkmbase;
import com.dortavo.pj.entity.basic.Tnjcode;
import com.dortavo.pj.entity.basic.Ttest;
import com.dortavo.pj.entity.basic.Txdcode;
import com.dortavo.pj.entity.basic.Txx;
import com.dortavo.pj.pub.Constants;
import com.dortavo.pj.server.drdc.service.RequestDrTxtService;
import com.dortavo.pj.servlet.WebUtils;
import com.dortavo.pj.xx.cache.server.KmBaseServerCache;
import com.dortavo.pj.xx.service.TestService;
import com.dortavo.pub.ConstantEntity;
import com.dortavo.yxx.center.entity.SC_Kssq;
import com.dortavo.yxx.center.rpc.YxxServerService;

import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.MultiValueFindSqlParam;
import eb.dao.ResultSetData;
import eb.io.IOUtils;
import eb.service.ServiceFactory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class YxxServerServiceImpl implements YxxServerService {
	/**
	 * Month-then-day suffix for the DYK, CZMNK and GZMNK lb kinds.
	 */
	private static final SimpleDateFormat FTUID_MD = new SimpleDateFormat(
			"MMdd");
	/**
	 * Month-only suffix for the TEST_LX_YK kind.
	 */
	private static final SimpleDateFormat FTUID_M = new SimpleDateFormat("MM");

	@Override
	public ResultSetData listKm() throws Exception {
		// Returns every tkmbase row, ordered by pxh and then by kmh for ties, with no bound
		// parameters.
		String sql = "select * from tkmbase order by pxh,kmh";
		return GeneralDAO.getInstance().execQuery(sql, null);
	}

	@Override
	public SC_Kssq centerAddTest(SC_Kssq sq, List<Integer> vXx)
			throws Exception {
		// A testh of zero or less becomes -1. The final number comes from addTest.
		Ttest test = new Ttest(sq.getTesth() <= 0 ? -1 : sq.getTesth());
		// A missing xd, nj or lb throws here, before any write.
		Txdcode xd = XdcodeServerCache.cache.getCurrentXd();
		if (xd == null)
			throw new Exception("当前学段为空!");
		Tnjcode nj = (Tnjcode) NjcodeServerCache.cache.get(sq.getNjh());
		if (nj == null)
			throw new Exception("年级:" + sq.getNjh() + " 不存在!");
		ConstantEntity lb = (ConstantEntity) TestlbServerCache.cache
				.get(sq.getLb());
		if (lb == null)
			throw new Exception("类别:" + sq.getLb() + " 不存在!");
		// Other lb kinds get no suffix. For example, a CZMNK test ends with "(" + MMdd + ")" and a
		// YK test with "(" + MM + ")".
		String df = "";
		if (lb.getShortKey() == Constants.TEST_LX_DYK.getShortKey()
				|| lb.getShortKey() == Constants.TEST_LX_CZMNK.getShortKey()
				|| lb.getShortKey() == Constants.TEST_LX_GZMNK.getShortKey()) {
			Timestamp now = new Timestamp(System.currentTimeMillis());
			df = "(" + FTUID_MD.format(now) + ")";
		} else {
			if (lb.getShortKey() == Constants.TEST_LX_YK.getShortKey()) {
				Timestamp now = new Timestamp(System.currentTimeMillis());
				df = "(" + FTUID_M.format(now) + ")";
			}
		}
		// Name = ksmc prefix (empty if null) + nj mc + lb mc + df. The short name uses ksjc and
		// the nj jc the same way.
		String mc = nj.getMc() + lb.getMc() + df;
		test.setMc((sq.getKsmc() == null ? "" : sq.getKsmc()) + mc);
		String jc = nj.getJc() + lb.getMc() + df;
		test.setJc((sq.getKsjc() == null ? "" : sq.getKsjc()) + jc);
		test.setXdh(xd.getXdh());
		test.setNjh(sq.getNjh());
		test.setKslb(sq.getLb());
		test.setKsjb(Constants.TEST_JB_XX.getShortKey());
		test.setKskl(sq.getWl());
		// sq receives the full Ttest names, including any caller prefix, and a provisional testh.
		sq.setTesth(test.getTesth());
		sq.setKsmc(test.getMc());
		sq.setKsjc(test.getJc());
		// An unknown km code throws before the Txx query or the add.
		List<Tkmbase> listKm = getKmhs_List(sq.getKmhs());
		FindSqlParamGener gener = FindSqlParamGener.genAndGener();
		if (vXx != null && !vXx.isEmpty()) {
			// For example, two xxh values give " xxh in (?,?)". A null or empty vXx adds no
			// condition.
			String xxs = " xxh in (?";
			for (int i = 1; i < vXx.size(); i++) {
				xxs += ",?";
			}
			xxs += ")";
			gener.addParam(new MultiValueFindSqlParam(xxs, vXx
					.toArray(new Integer[0])));
		}
		List<Txx> vXxList = ((RequestDrTxtService) ServiceFactory
				.createService(RequestDrTxtService.class)).queryTxx(gener);
		int testh = ((TestService) ServiceFactory
				.createService(TestService.class)).addTest(test, listKm,
				vXxList);
		// testh is set on sq before the cache steps, so the caller's object holds it even if the
		// bump or refresh throws.
		sq.setTesth(testh);
		// There is no WHERE clause, so every tcachemanager row's ver increments. This is reached
		// only after addTest succeeds.
		GeneralDAO.getInstance().execute("update tcachemanager set ver=ver+1",
				null);
		WebUtils.updateServerCache();
		return sq;
	}

	@Override
	public int delTest(int testh) throws Exception {
		return ((TestService) ServiceFactory.createService(TestService.class))
				.delTest(testh);
	}

	/**
	 * Turns "A,B_2" into A as cached plus a copy of B with kmlb 2. Null or empty input gives an
	 * empty list, and an unknown code throws.
	 */
	public List<Tkmbase> getKmhs_List(String kmhs) throws Exception {
		List<Tkmbase> vList = new ArrayList<Tkmbase>();
		if (kmhs == null || "".equals(kmhs)) {
			return vList;
		}
		String[] str = kmhs.split(",");
		for (int i = 0; i < str.length; i++) {
			String[] str_ = str[i].split("_");
			Tkmbase km = (Tkmbase) KmBaseServerCache.cache.get(str_[0]);
			if (km == null) {
				throw new Exception("科目：" + str_[0] + " 不存在!");
			}
			if (str_.length == 2) {
				// This changes kmlb on a copy of the cached Tkmbase, so the cached instance keeps its
				// own. A non-numeric suffix throws NumberFormatException.
				km = (Tkmbase) IOUtils.byteToObject(IOUtils.objToByte(km));
				km.setKmlb(Short.parseShort(str_[1]));
			}
			vList.add(km);
		}
		return vList;
	}

}

/*
 * Implements the client remote calls. centerAddTest builds a Ttest from an SC_Kssq and hands it to
 * TestService.addTest, along with the Tkmbase entries resolved from kmhs and the Txx rows queried
 * for the given xxh values. It first reads the current xd, the nj and the lb from server caches. A
 * successful add is followed by a cache version bump and a server cache refresh. The remaining
 * methods pass their arguments straight to services that ServiceFactory creates on each call.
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
import com.dortavo.pj.xx.entity.Tkm_data;
import com.dortavo.pj.xx.service.KmService;
import com.dortavo.pj.xx.service.ScanService;
import com.dortavo.pj.xx.service.TestService;
import com.dortavo.pub.ConstantEntity;
import com.dortavo.yxx.center.entity.SC_Kssq;
import com.dortavo.yxx.center.rpc.YxxClientService;

import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.MultiValueFindSqlParam;
import eb.io.IOUtils;
import eb.service.ServiceFactory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class YxxClientServiceImpl implements YxxClientService {
	/**
	 * Gives two-digit month then day. It is used for the name suffix of the DYK, CZMNK and GZMNK
	 * lb kinds.
	 */
	private static final SimpleDateFormat FTUID_MD = new SimpleDateFormat(
			"MMdd");
	/**
	 * Gives only the two-digit month, for the TEST_LX_YK suffix.
	 */
	private static final SimpleDateFormat FTUID_M = new SimpleDateFormat("MM");

	@Override
	public SC_Kssq centerAddTest(SC_Kssq sq, List<Integer> vXx)
			throws Exception {
		// A testh of zero or less becomes -1. The number that counts is the one addTest returns,
		// which is written back to sq at the end.
		Ttest test = new Ttest(sq.getTesth() <= 0 ? -1 : sq.getTesth());
		// A missing xd, nj or lb throws here, before any service call or write.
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
		// df stays empty for other lb kinds. For example, a DYK test gets "(" + MMdd + ")" and a
		// YK test gets "(" + MM + ")".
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
		// The name is the nj mc + lb mc + df, and the short name uses the nj jc in place of the
		// mc. Any ksmc or ksjc the caller sent is prefixed only onto the Ttest's values.
		String mc = nj.getMc() + lb.getMc() + df;
		test.setMc((sq.getKsmc() == null ? "" : sq.getKsmc()) + mc);
		String jc = nj.getJc() + lb.getMc() + df;
		test.setJc((sq.getKsjc() == null ? "" : sq.getKsjc()) + jc);
		test.setXdh(xd.getXdh());
		test.setNjh(sq.getNjh());
		test.setKslb(sq.getLb());
		test.setKskl(sq.getWl());
		test.setKsjb(Constants.TEST_JB_XX.getShortKey());
		// sq gets back mc and jc without that prefix, which overwrites what the caller sent.
		sq.setKsmc(mc);
		sq.setKsjc(jc);
		sq.setTesth(test.getTesth());
		// An unknown km code throws here, before the Txx query or the add.
		List<Tkmbase> listKm = getKmhs_List(sq.getKmhs());
		FindSqlParamGener gener = FindSqlParamGener.genAndGener();
		if (vXx != null && !vXx.isEmpty()) {
			// One placeholder per value: three xxh values give " xxh in (?,?,?)". With a null or
			// empty vXx, no xxh condition is added to the generator.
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
		// This runs only after addTest returns, so a failed add leaves both the version and the
		// cache alone. The update has no WHERE clause, so every tcachemanager row's ver rises by
		// one.
		GeneralDAO.getInstance().execute("update tcachemanager set ver=ver+1",
				null);
		WebUtils.updateServerCache();
		sq.setTesth(testh);
		return sq;
	}

	@Override
	public int delTest(int testh) throws Exception {
		return ((TestService) ServiceFactory.createService(TestService.class))
				.delTest(testh);
	}

	/**
	 * Splits a comma list of km codes, each optionally followed by "_" and a kmlb. For example,
	 * "A,B_2" yields A as cached and a copy of B with kmlb 2. Null or empty input gives an empty
	 * list, and an unknown code throws. An entry like "B_2_3" or "B_" is used as cached with no
	 * override.
	 */
	public List<Tkmbase> getKmhs_List(String kmhs) throws Exception {
		List<Tkmbase> vList = new ArrayList<Tkmbase>();
		if (kmhs == null || "".equals(kmhs)) {
			return vList;
		}
		String[] str = kmhs.split(",");
		for (int i = 0; i < str.length; i++) {
			String[] str_ = str[i].split("_");
			// The Tkmbase comes from the cache; setKmlb below changes a copy, so the cached object
			// keeps its own kmlb.
			Tkmbase km = (Tkmbase) KmBaseServerCache.cache.get(str_[0]);
			if (km == null) {
				throw new Exception("科目：" + str_[0] + " 不存在!");
			}
			// Short.parseShort throws NumberFormatException when the suffix is not a short.
			if (str_.length == 2) {
				km = (Tkmbase) IOUtils.byteToObject(IOUtils.objToByte(km));
				km.setKmlb(Short.parseShort(str_[1]));
			}
			vList.add(km);
		}
		return vList;
	}

	@Override
	public List<Tkm_data> queryKm(int testh, String kmh) throws Exception {
		return ((KmService) ServiceFactory.createService(KmService.class))
				.queryListKm(testh, kmh);
	}

	@Override
	public void uploadScanMb(int testh, String kmh, byte[] datas)
			throws Exception {
		((ScanService) ServiceFactory.createService(ScanService.class))
				.uploadScanMb(testh, kmh, datas);
	}

	/**
	 * The ScanService result is returned unchanged as a raw Collection.
	 */
	@Override
	public Collection downloadBlanksrcPic(int testh, String kmh,
			short dtkface, String fix) throws Exception {
		return ((ScanService) ServiceFactory.createService(ScanService.class))
				.downloadBlanksrcPic(testh, kmh, dtkface, fix);
	}

}

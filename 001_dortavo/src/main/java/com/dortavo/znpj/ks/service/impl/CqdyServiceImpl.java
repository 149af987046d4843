/*
 * Reads and writes two tables for a given testh and kmh through the shared GeneralDAO, and loads
 * images from a directory tree named by system parameters. getBlankImage needs a positive dtkface
 * in tkm. saveCq fully replaces the rows that queryCq and queryCqk read back. queryCq falls back
 * to tkmzgdt when nothing has been saved yet. The class holds no state of its own.
 */
package com.dortavo.znpj.ks.service.impl;

import com.dortavo.pub.FileNetTransfer;
import com.dortavo.znpj.ks.service.CqdyService;
import com.dortavo.znpj.ks.shared.model.DyjCq;
import com.dortavo.znpj.ks.shared.model.DyjCqk;

import eb.cache.server.ServerSysparamCache;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CqdyServiceImpl implements CqdyService {

	/**
	 * Builds one path per page, root/testh/kmh/blank/ALL/p<i>.<suffix>; for example dtkface 2,
	 * testh 5 and kmh "01" load p1 and p2 under 5/01/blank/ALL. It throws when tkm has no row or
	 * when dtkface is zero or below.
	 */
	public Collection getBlankImage(int testh, String kmh)throws Exception {
		Collection vImage=new ArrayList();
		String blankImageSuffix=ServerSysparamCache.cache.getValue("pj","image", "BlankImageSuffix");
		String imageAccessRoot=ServerSysparamCache.cache.getValue("pj","image", "ImageAccessRoot");

		List<Integer> list=GeneralDAO.getInstance().query("select dtkface from tkm where testh=? and kmh=? ", SqlParam.genParams(new Object[]{testh,kmh}),Integer.class);
		if(list==null||list.isEmpty()){
			throw new Exception("科目定义的答题卡张数页数为空");
		}
		// Only the first row is used if several match.
		int dtkface=list.get(0);
		if(dtkface<=0){
			throw new Exception("科目定义的答题卡张数页数为空，请设置好再进行操切");
		}
		for (int i = 1; i <= dtkface; i++) {
			String fn=new StringBuilder(String.valueOf(imageAccessRoot)).append(File.separator).append(testh).append(File.separator).append(kmh).append(File.separator).append("blank").append(File.separator).append("ALL").append(File.separator).append("p").append(i).append(".").append(blankImageSuffix).toString();
			Object image=FileNetTransfer.loadFromFile(fn);
			vImage.add(image);
		}
		return vImage;
	}


	/**
	 * The deletes come before the inserts in the same multi-batch call, so a save replaces the
	 * earlier rows instead of adding to them; empty lists just clear them. The deletes are scoped
	 * by the arguments, while each insert takes testh and kmh from its own bean. 500 is passed as
	 * the batch size.
	 */
	public void saveCq(int testh, String kmh, List<DyjCq> listCq,List<DyjCqk> listCqk) throws Exception {
		String[] sqls=new String[4];
		sqls[0]="delete from tkmzgcq where testh=? and kmh=?";
		sqls[1]="delete from tkmzgcqk where testh=? and kmh=?";
		sqls[2]="insert into tkmzgcq(testh, kmh, dth, cqnum) values(?, ?, ?, ?)";
		sqls[3]="insert into tkmzgcqk(testh, kmh, dth, kno, pageno, x1, y1, x2, y2) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
		Collection[] datas=new Collection[4];
		datas[0]=new ArrayList();
		datas[1]=new ArrayList();
		datas[2]=new ArrayList();
		datas[3]=new ArrayList();
		datas[0].add(SqlParam.genParams(new Object[]{testh,kmh}));
		datas[1].add(SqlParam.genParams(new Object[]{testh,kmh}));
		for(DyjCq bean:listCq){
			datas[2].add(SqlParam.genParams(new Object[]{bean.getTesth(), bean.getKmh(), bean.getDth(), bean.getCqnum()}));
		}
		for(DyjCqk cqk:listCqk){
			datas[3].add(SqlParam.genParams(new Object[]{cqk.getTesth(), cqk.getKmh(), cqk.getDth(), cqk.getKno(), cqk.getPageno(), 
					cqk.getX1(), cqk.getY1(), cqk.getX2(), cqk.getY2()}));
		}
		GeneralDAO.getInstance().execMultBatchUpdate( sqls,datas,500);
	}


	public List<DyjCq> queryCq(int testh, String kmh) throws Exception {
		// to_number(dth) sorts numerically, so "10" comes after "9" rather than after "1".
		String sql="select testh,kmh,dth,cqnum from tkmzgcq where testh=? and kmh=? order by testh,kmh,to_number(dth)";
		List<DyjCq> list=GeneralDAO.getInstance().query(sql, SqlParam.genParams(new Object[]{testh,kmh}), DyjCq.class);
		if(list==null||list.isEmpty()){
			// Fallback when nothing is saved yet: one row per dth from tkmzgdt, each with cqnum 0.
			sql="select testh,kmh,dth,0 as cqnum from tkmzgdt where testh=? and kmh=?  order by testh,kmh,to_number(dth)";
			list=GeneralDAO.getInstance().query(sql, SqlParam.genParams(new Object[]{testh,kmh}), DyjCq.class);
			if(list!=null){
				// Prepends a row with dth "0" and cqnum 0, even when the fallback query returned
				// an empty list; a null result is returned as null.
				list.add(0,new DyjCq(testh,kmh,"0",(short)0));
			}
		}
		return list;
	}


	public List<DyjCqk> queryCqk(int testh, String kmh) throws Exception {
		// Ordered by numeric dth, then by kno within each dth.
		String sql="select testh,kmh,dth,kno,pageno,x1,y1,x2,y2 from tkmzgcqk where testh=? and kmh=? order by testh,kmh,to_number(dth),kno";
	 
		List<DyjCqk> list=GeneralDAO.getInstance().query(sql, SqlParam.genParams(new Object[]{testh,kmh}), DyjCqk.class);
		 
		return list;
	}

}

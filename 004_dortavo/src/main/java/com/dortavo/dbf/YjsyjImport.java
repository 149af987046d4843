/*
 * Loads records from DBF files into database tables over JDBC, then derives further rows with SQL.
 * Each import reads the DBF header with readhead, then reads records one at a time with
 * isnext/readOne. It adds each record to a prepared insert batch, flushes the batch every 500
 * records and flushes the remainder after the loop. main runs only impKcap, so the other steps run
 * only when main is changed. impKs fills sdm from yjs_bkdw, which impBkdw loads, and impKcap
 * updates kc_h on yjs_ks rows that impKs inserted.
 */
package com.dortavo.dbf;

import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;

import eb.dao.utils.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YjsyjImport {

	public static void main(String[] args) {
		try {
			// Only the seat-assignment import runs here; any failure is printed and not rethrown.
			impKcap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Copies DBF columns 0, 1 and 3 of each record into dwdm, dwmc and sdm; column 2 is not read.
	 */
	private static void impBkdw() throws Exception {
		DBFReader db = new DBFReader("E:\\yjs\\2013_bkdw.dbf",null);
		db.readhead();
		int num = 0;
		Connection conn = null;
		PreparedStatement pst = null;
		try{
			conn = getConnection();
			String sql = "insert into yjs_bkdw(dwdm,dwmc,sdm) values(?,?,?)";
			pst = conn.prepareStatement(sql);
			while (db.isnext()) {
				TRowData rd = db.readOne();
				num++;
				// Prints the first record only, as a sample of the values being mapped.
				if(num==1){
					System.out.println("dwdm: "+rd.objs[0]+",dwmc: "+rd.objs[1]+",sdm: "+rd.objs[3]);
				}
				pst.setString(1, rd.objs[0].toString());
				pst.setString(2, rd.objs[1].toString());
				pst.setString(3, rd.objs[3].toString());
				pst.addBatch();
				if(num%500==0){
					pst.executeBatch();
				}
			}
			if(num%500!=0){
				pst.executeBatch();
			}
			conn.commit();
			System.out.println("报考单位数:"+num);
		}finally{
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	/**
	 * impKs commits the yjs_ks_gd load on its own connection first, so a rollback here undoes only
	 * the copy and the flag update, not that load. The insert uses select *, so yjs_ks_gd and
	 * yjs_ks need matching column layouts.
	 */
	private static void impKs_bs() throws Exception{
		impKs("E:\\yjs\\sbk44_bs.dbf",true);
		Connection conn = null;
		PreparedStatement pst = null;
		try{
			conn = getConnection();
			conn.setAutoCommit(false);
			String sql = "insert into yjs_ks k select * from yjs_ks_gd g where g.sdm<>'44'";
			pst = conn.prepareStatement(sql);
			int updated = pst.executeUpdate();
			System.out.println("非本省学生数: "+updated);
			sql = "update yjs_ks k set k.isbs=1 where k.ksbh in (select ksbh from yjs_ks_gd)";
			pst.close();
			pst = conn.prepareStatement(sql);
			updated = pst.executeUpdate();
			System.out.println("本省学生数: "+updated);
			conn.commit();
		}catch(Exception e){
			conn.rollback();
			throw e;
		}finally{
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	private static void impKs_ws() throws Exception{
		impKs("E:\\yjs\\44sbk_ws.dbf",false);
	}
	
	/**
	 * isBs selects both the target table (yjs_ks_gd or yjs_ks) and the value stored in isbs ("1"
	 * or "0").
	 */
	private static void impKs(String fileName,boolean isBs) throws Exception {
		String tableName = "yjs_ks";
		if(isBs){
			tableName = "yjs_ks_gd";
		}
		DBFReader db = new DBFReader(fileName,null);
		ArrayList headers = db.readhead();
		// Header names are trimmed and lower-cased so the lookups below match regardless of
		// padding or case; a column absent from the file makes mHeader.get return null, and
		// unboxing it throws.
		Map<String,Integer> mHeader = new HashMap<String,Integer>();
		int size = headers.size();
		for(int i=0;i<size;i++){
			String[] hs = (String[])headers.get(i);
			String h = hs[0].toString().trim();
			h = h.toLowerCase();
			mHeader.put(h, i);
			System.out.println(h);
		}
		int num = 0;
		Connection conn = null;
		PreparedStatement pst = null;
		try{
			conn = getConnection();
			conn.setAutoCommit(false);
			String sql = "insert into "+tableName+"(ksbh,bmddm,bmh,xm,kc_h,zzllm,wgym,ywk1m,ywk2m,bkdwm,isbs) values(?,?,?,?,?,?,?,?,?,?,?)"; 
			pst = conn.prepareStatement(sql);
			while (db.isnext()) {
				TRowData rd = db.readOne();
				String ksbh = rd.objs[mHeader.get("ksbh")].toString();
				String bmddm = rd.objs[mHeader.get("bmddm")].toString();
				String bmh = rd.objs[mHeader.get("bmh")].toString();
				String xm = rd.objs[mHeader.get("xm")].toString();
				// kc_h is inserted as null here; impKcap's update sets it afterwards.
				String kc_h = null;
				String zzllm = rd.objs[mHeader.get("zzllm")].toString();
				String wgym = rd.objs[mHeader.get("wgym")].toString();
				String ywk1m = rd.objs[mHeader.get("ywk1m")].toString();
				String ywk2m = rd.objs[mHeader.get("ywk2m")].toString();
				// bkdwm is taken from the DBF column named bkdwdm.
				String bkdwm = rd.objs[mHeader.get("bkdwdm")].toString();
				
				// Marker rows are skipped before num is incremented, so num and the batch
				// boundaries count inserted rows only.
				if("不准考".equals(ksbh)){
					continue;
				}
				num++;
				pst.setString(1, ksbh);
				pst.setString(2, bmddm);
				pst.setString(3, bmh);
				pst.setString(4, xm);
				pst.setString(5, kc_h);
				pst.setString(6, zzllm);
				pst.setString(7, wgym);
				pst.setString(8, ywk1m);
				pst.setString(9, ywk2m);
				pst.setString(10, bkdwm);
				pst.setString(11, isBs?"1":"0");
				pst.addBatch();
				if(num%500==0){
					pst.executeBatch();
				}
			}
			if(num%500!=0){
				pst.executeBatch();
			}
			conn.commit();
			pst.close();
			 // Sets sdm through a scalar subquery on yjs_bkdw matching bkdwm to dwdm. A row with
			 // no match gets null. More than one matching dwdm makes the statement fail.
			 sql = "update "+tableName+" g set g.sdm=(select d.sdm from yjs_bkdw d where g.bkdwm=d.dwdm)";
			 pst = conn.prepareStatement(sql);
			 pst.executeUpdate();
			System.out.println("报考单位数:"+num);
		}catch(Exception e){
			conn.rollback();
			throw e;
		}finally{
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	/**
	 * The first pass writes each DBF record's room code into yjs_ks.kc_h and adds one yjs_kcbp row
	 * per recognised subject. The second pass assigns generated seats to yjs_ks rows with
	 * isbs='0'.
	 */
	private static void impKcap() throws Exception{
		DBFReader db = new DBFReader("E:\\yjs\\kcbp.dbf",null);
		ArrayList headers = db.readhead();
		Map<String,Integer> mHeader = new HashMap<String,Integer>();
		int size = headers.size();
		for(int i=0;i<size;i++){
			String[] hs = (String[])headers.get(i);
			String h = hs[0].toString().trim();
			h = h.toLowerCase();
			mHeader.put(h, i);
			System.out.println(h);
		}
		Map<String,String> mKm = new HashMap<String,String>();
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		PreparedStatement pstKc = null;
		PreparedStatement pstKs = null;
		try{
			conn = getConnection();
			String sql = "select kmh,mc from yjs_km";
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while(rs.next()){
				mKm.put(rs.getString("kmh"), rs.getString("mc"));
			}
			rs.close();
			System.out.println("科目数: "+mKm.size());
			pst.close();
			
			// Auto-commit is turned off only after the yjs_km lookup, so both passes below share
			// one transaction.
			conn.setAutoCommit(false);
			sql = "insert into yjs_kcbp(ksbh,kmh,ss_h,zw_h) values(?,?,?,?)"; 
			pst = conn.prepareStatement(sql);
			
			pstKc = conn.prepareStatement("update yjs_ks set kc_h=? where ksbh=?");
			
			
			int num = 0;
			while (db.isnext()) {
				TRowData rd = db.readOne();
				String ksbh = rd.objs[mHeader.get("ksbh")].toString();
				String kch = rd.objs[mHeader.get("kc_h")].toString();
				String ssh = rd.objs[mHeader.get("ss_h")].toString();
				String zwh = rd.objs[mHeader.get("zw_h")].toString();
				String zzllm = rd.objs[mHeader.get("zzllm")].toString();
				String wgym = rd.objs[mHeader.get("wgym")].toString();
				String ywk1m = rd.objs[mHeader.get("ywk1m")].toString();
				String ywk2m = rd.objs[mHeader.get("ywk2m")].toString();
				// Only codes present in yjs_km produce a yjs_kcbp row, so a record yields between
				// zero and four rows.
				String[] kmhs = {zzllm,wgym,ywk1m,ywk2m};
				
				num++;
				pstKc.setString(1, kch);
				pstKc.setString(2, ksbh);
				pstKc.addBatch();
				for(String kmh:kmhs){
					if(mKm.containsKey(kmh)){
						pst.setString(1, ksbh);
						pst.setString(2, kmh);
						// ss_h is passed through TSwingUtil.fixString with width 3 and "0", then
						// appended to the room code kch.
						pst.setString(3, kch+TSwingUtil.fixString(ssh, 3, "0"));
						pst.setString(4, zwh);
						pst.addBatch();
					}
				}
				// Both batches are flushed together every 500 records; pst may by then hold up to
				// 2000 rows, four per record.
				if(num%500==0){
					pstKc.executeBatch();
					pst.executeBatch();
				}
			}
			if(num%500!=0){
				pstKc.executeBatch();
				pst.executeBatch();
			}
			//处理没有导入考场的考生
			num = 0;
			// Holds the last seat number given out per bmddm. Ordering by bmddm, ksbh numbers
			// seats in ksbh order within each bmddm. Example: A, B and C share one bmddm and B has
			// no recognised subject. A gets seat 1. B computes 2 but does not store it, so C also
			// gets seat 2.
			Map<String,Integer> mBmd = new HashMap<String,Integer>();
			sql = "select bmddm,ksbh,zzllm,wgym,ywk1m,ywk2m from yjs_ks where isbs='0' order by bmddm,ksbh";
			pstKs = conn.prepareStatement(sql);
			rs = pstKs.executeQuery();
			while(rs.next()){
				String bmddm = rs.getString("bmddm");
				String ksbh = rs.getString("ksbh");
				String zzllm = rs.getString("zzllm");
				String wgym = rs.getString("wgym");
				String ywk1m = rs.getString("ywk1m");
				String ywk2m = rs.getString("ywk2m");
				
				num++;
				pstKc.setString(1, bmddm);
				pstKc.setString(2, ksbh);
				pstKc.addBatch();

				
				String[] kmhs = {zzllm,wgym,ywk1m,ywk2m};
				int zwh = 1;
				if(mBmd.containsKey(bmddm)){
					zwh = mBmd.get(bmddm)+1;
				}
				boolean hasKm = false;
				for(String kmh:kmhs){
					if(mKm.containsKey(kmh)){
						hasKm = true;
						pst.setString(1, ksbh);
						pst.setString(2, kmh);
						// Every generated seat goes in room bmddm followed by "001".
						pst.setString(3, bmddm+"001");
						pst.setString(4, String.valueOf(zwh));
						pst.addBatch();
					}
				}
				if(hasKm){
					mBmd.put(bmddm, zwh);
				}
				if(num%500==0){
					pstKc.executeBatch();
					pst.executeBatch();
				}
			}
			if(num%500!=0){
				pstKc.executeBatch();
				pst.executeBatch();
			}
			// One commit covers both passes, so any failure rolls back all kc_h updates and
			// yjs_kcbp inserts.
			conn.commit();
		}catch(Exception e){
			conn.rollback();
			throw e;
		}finally{
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeStatement(pstKc);
			JdbcUtils.closeStatement(pstKs);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	/**
	 * Adds each kc_h from yjs_ks not already in yjs_kc, using the code as its name. It then
	 * rebuilds yjs_sx from scratch, all in one transaction.
	 */
	private static void packKc() throws Exception{
		Connection conn = null;
		PreparedStatement pst = null;
		try{
			conn = getConnection();
			conn.setAutoCommit(false);
			String sql = "insert into yjs_kc(kch,mc) select distinct kc_h,kc_h from yjs_ks where kc_h not in (select kch from yjs_kc)";
			pst = conn.prepareStatement(sql);
			int updated = pst.executeUpdate();
			System.out.println("补齐的考场数: "+updated);
			execSql(conn, "delete from yjs_sx");
			execSql(conn, "insert into yjs_sx(sxh,mc) values(0, '全国')");
			execSql(conn, "insert into yjs_sx(sxh,mc) values(100, '各省')");
			// Each distinct two-character room prefix gets a row with "1" in front: a kch starting
			// "44" gives sxh 144, which the next statement renames.
			execSql(conn, "insert into yjs_sx(sxh,mc) select distinct '1'||substr(kch,1,2),'1'||substr(kch,1,2) from yjs_kc");
			execSql(conn, "update yjs_sx set mc='广东省' where sxh=144");
			conn.commit();
		}catch(Exception e){
			conn.rollback();
			throw e;
		}finally{
			JdbcUtils.closeStatement(pst);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	
	/**
	 * Joins the view vbmks to yjs_ks across schemas and writes ksh0 and sdm onto wssks rows keyed
	 * by ksh_bm.
	 */
	private static void updateKs() throws Exception{
		String sql = "select b.ksh_bm,k.ksbh,k.sdm,k.isbs from yjspj2013_bm.vbmks b, yjspj2013_bm.yjs_ks k where b.ksh=k.ksbh";
		Connection conn = null;
		PreparedStatement pstQuery = null;
		PreparedStatement pstUpdate = null;
		ResultSet rs = null;
		try{
			conn = getConnection();
			conn.setAutoCommit(false);
			pstQuery = conn.prepareStatement(sql);
			rs = pstQuery.executeQuery();
			pstUpdate = conn.prepareStatement("update yjspj2013_all.wssks set ksh0=?,sdm=? where ksh=?");
			int num = 0;
			while(rs.next()){
				String ksh = rs.getString("ksh_bm");
				String ksbh = rs.getString("ksbh");
				String sdm = rs.getString("sdm");
				String isbs = rs.getString("isbs");
				num++;
				String ksh0 = null;
				// ksh0 is null only when isbs is not "0" and sdm is "44". For example, isbs "1"
				// with sdm "11" gives ksbh, while isbs "0" gives ksbh whatever sdm is.
				if("0".equals(isbs)){
					ksh0 = ksbh;
				}else{
					if("44".equals(sdm)){
						ksh0 = null;
					}else{
						ksh0 = ksbh;
					}
				}
				pstUpdate.setString(1, ksh0);
				pstUpdate.setString(2, sdm);
				pstUpdate.setString(3, ksh);
				pstUpdate.addBatch();
				
				if(num%500==0){
					pstUpdate.executeBatch();
				}
			}
			if(num%500!=0){
				pstUpdate.executeBatch();
			}
			conn.commit();
		}catch(Exception e){
			conn.rollback();
			throw e;
		}finally{
			JdbcUtils.closeResultSet(rs);
			JdbcUtils.closeStatement(pstQuery);
			JdbcUtils.closeStatement(pstUpdate);
			JdbcUtils.closeConnection(conn);
		}
	}
	
	/**
	 * Runs one statement on the caller's connection and closes it even on failure; committing is
	 * left to the caller.
	 */
	private static void execSql(Connection conn, String sql) throws Exception {
		PreparedStatement p = conn.prepareStatement(sql);
		try {
			p.executeUpdate();
		} finally {
			p.close();
		}
	}
	
	/**
	 * Opens a new connection on each call with fixed credentials; callers must close it.
	 */
	private static Connection getConnection() throws Exception {
		return JdbcUtils.getOracleConnection("yjspj2013_bm", "DB_PASSWORD_PLACEHOLDER", "10.0.200.53", 1521, "zkora");
	}

}

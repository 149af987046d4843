/*
 * Hands out running numbers stored as Tk_Genserialno rows keyed by compNo and type. genSerialNo
 * reads the row, then either inserts it with 1 or increments lastno and writes it back, all under
 * a lock on the single shared instance. The two padding methods wrap it to return zero-padded
 * strings.
 */
package com.dortavo.zntk.stgl.server.service;

import com.dortavo.zntk.stgl.shared.model.Tk_Genserialno;

import eb.dao.DataAccessException;
import eb.dao.IBeanDAO;
import eb.dao.impl.BeanDAOImpl;

public class Tk_GenserialnoDAO {
	private Object thisLock =new Object();
	protected static IBeanDAO<Tk_Genserialno> beanDAO;
	/**
	 * Eager singleton: the private constructor runs once here and sets the static beanDAO before
	 * genInstance can return the instance.
	 */
	private static final Tk_GenserialnoDAO instance = new Tk_GenserialnoDAO();
	private Tk_GenserialnoDAO(){
		beanDAO = new BeanDAOImpl();
	}
	public static Tk_GenserialnoDAO genInstance(){
		return instance;
	}
	public int save(Tk_Genserialno bean, String[] proNames) throws DataAccessException {
		return this.beanDAO.save(bean, proNames);
	}
	/**
	 * 生成6位序号
	 * @return eg:000001
	 */
	public String genSerialNo2Six(String compNo,String type,int inc){
		int temp = genSerialNo(compNo, type,inc);
		if(temp < 0){
			return null;
		}
		String serialNo = String.valueOf(temp);
		if(serialNo.length() < 6){
			for(int i=serialNo.length();i<6;i++){
				serialNo ="0" + serialNo;
			}
			return serialNo;
		}else{
			return serialNo;
		}
	}
	/**
	 * Same as genSerialNo2Six with a width of two: 7 gives "07", while 123 stays "123".
	 */
	public String genSerialNo2Two(String compNo,String type,int inc){
		int temp = genSerialNo(compNo, type,inc);
		if(temp < 0){
			return null;
		}
		String serialNo = String.valueOf(temp);
		if(serialNo.length() < 2){
			for(int i=serialNo.length();i<2;i++){
				serialNo ="0" + serialNo;
			}
			return serialNo;
		}else{
			return serialNo;
		}
	}
	public int  genSerialNo(String compNo,String type,int inc){
		return genSerialNo(compNo, type, inc, 0);
	}
	/**
	 * 生成序号
	 * @return 返回序号，失败返回-1
	 */
	public int  genSerialNo(String compNo,String type, int inc,int local){
		// Holding thisLock across both the read and the write keeps two callers on this instance
		// from reading the same lastno and returning the same number.
		synchronized (thisLock) {
			try {
				System.out.println("start.....");
				Tk_Genserialno model = null;
				model = beanDAO.get(new Tk_Genserialno(compNo, type));
				
				if(model == null){
					model = new Tk_Genserialno(compNo, type);
					model.setLastno(1);
					beanDAO.insert(model, null);
					return 1;
				}else{
					int nextNo = model.getLastno() + 1;
					model.setLastno(nextNo);
					beanDAO.update(model, null);//更新
					return nextNo;
				}
			} catch (DataAccessException e) {
				e.printStackTrace();
				System.out.println("GENSERIALNO:("+type+")"+e.toString());
				return -1;
			}
		}
	}
}

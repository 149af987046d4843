/*
 * Wraps the byte array produced from a query result and decodes it on demand into row sets or
 * lists. toBaseRowSet does the decoding, and toRowSet loads that result into a RowSet. The toList
 * overloads then map its rows either through a row extractor or into beans of a given class.
 */
package eb.dao;

import eb.dao.utils.DAOUtils;
import eb.io.BasicDeserializer;
import eb.io.Serializable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serializable方法对ResultSet的封装.
 */
public class ResultSetData implements Serializable {

	private static final long serialVersionUID = 1L;

	protected byte[] datas;

	public ResultSetData(byte[] datas) {
		this.datas = datas;
	}

	public byte[] getDatas() {
		return datas;
	}


	/**
	 * 转化为RowSet
	 * @return RowSet
	 * @throws DataAccessException
	 */
	public RowSet toRowSet() throws DataAccessException {
		BaseRowSet brs = toBaseRowSet();
		if(brs == null) return null;
		RowSet rs = new RowSet();
		rs.initFromBaseRowSet(brs);
		return rs;
	}
	
	
	/**
	 * 转化为BaseRowSet
	 * @return BaseRowSet
	 * @throws DataAccessException
	 */
	public BaseRowSet toBaseRowSet() throws DataAccessException {
		
		// Null or empty data means no result, so this method and every method built on it return
		// null rather than an empty set.
		if(datas == null || datas.length == 0) return null;
		
		BasicDeserializer bd = new BasicDeserializer(datas);
		
		try {
			//获得Meta
			TableColumnMetaData[] meta = DAOUtils.getMeta(bd);
			
			List vRow = new ArrayList();
			
			// The layout read here is metadata, then an int row count, then that many rows; this
			// follows the order in which ResultSetSerializer.toByteArray writes its types and
			// names, the row count and the rows.
			int rowCount = bd.readInt();
			for (int i = 0; i < rowCount; i++) {
				Object[] objs = DAOUtils.toRowObjects(meta,bd);
				vRow.add(objs);
			}
			
			BaseRowSet rs = new BaseRowSet();
			rs.setMeta(meta);
			rs.setvRow(vRow);
			
			return rs;
			
		} catch (IOException e) {
			throw DAOUtils.convertToDataAccessException(e);
		}
		
	}
	
	/**
	 * 根据行提取器来构造的列表
	 * @param rowExtractor
	 * @return 列表
	 * @throws DataAccessException
	 */
	public List toList(IClientRowExtractor rowExtractor) throws DataAccessException {
		
		RowSet rs = toRowSet();
		if(rs == null) return null;

		// Without an extractor the raw rows come back, each an Object[] of column values.
		if(rowExtractor == null) return rs.getvRow();
		
		List vNewRow = new ArrayList();
		List vRow = rs.getvRow();
		if(vRow == null || vRow.isEmpty()) return vNewRow;
		
		Iterator iter = vRow.iterator();
		while(iter.hasNext()){
			Object[] objs = (Object[])iter.next();
			vNewRow.add(rowExtractor.extractRow(objs));
		}
		return vNewRow;
	}
	


	
	/**
	 * 指定的类构造为List
	 * @param beanClass
	 * @return List
	 * @throws DataAccessException
	 */
	public List toList(Class beanClass) throws DataAccessException {
		RowSet rs = toRowSet();
		if(rs == null) return null;
		if(beanClass == null) return rs.getvRow();
		return rs.toList(beanClass);
	}

	
	/**
	 * 提取出普通列表
	 * @return
	 * @throws DataAccessException 
	 */
	public List toList() throws DataAccessException {
		return toList((IClientRowExtractor)null);	
	}
	
}

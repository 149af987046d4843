/*
 * Turns a JDBC ResultSet into a compact byte array. The constructor reads the column types, names,
 * precisions and scales once. serializerRow writes the current row column by column into the
 * shared BasicSerializer, choosing the write method from each column's SQL type. toByteArray walks
 * the whole cursor and prepends a header of types, names and row count, while toRowArray
 * serializes only the current row.
 */
package eb.dao;

import eb.dao.utils.JdbcUtils;
import eb.io.BasicSerializer;
import eb.io.IOUtils;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * 将ResultSet转化为字节数组
 *
 */
public class ResultSetSerializer {

	protected ResultSet rs;
	protected short[] types;
	protected String[] names;
	protected short[] precisions;
	protected short[] scales;
	/**
	 * Row buffer shared by serializerRow, toRowArray and toByteArray; toRowArray resets it before
	 * each row, whereas toByteArray appends to whatever it already holds.
	 */
	protected BasicSerializer bs;

	/**
	 * 构造
	 * @param rs ResultSet
	 */
	public ResultSetSerializer(ResultSet rs) {

		if (rs == null) {
			throw new IllegalArgumentException("ResultSet can not be null");
		}
		this.rs = rs;
		init();
		bs = new BasicSerializer();
	}

	private void init() {
		try {
			TableColumnMetaData[] meta = JdbcUtils.getResultSetMetaData(rs);
			// If no metadata comes back, the type, name, precision and scale arrays stay null.
			if (meta != null) {

				types = new short[meta.length];
				names = new String[meta.length];
				
				precisions = new short[meta.length];
				scales = new short[meta.length];

				for (int i = 0; i < types.length; i++) {
					types[i] = (short) meta[i].getType();
					names[i] = meta[i].getName();
					
					precisions[i] = meta[i].getPrecision();
					scales[i] = meta[i].getScale();
				}
			}
		} catch (SQLException e) {

			// A metadata failure surfaces from the constructor as IllegalArgumentException, with
			// the SQLException as its cause.
			throw new IllegalArgumentException("Get Meta Exception:" + e.getMessage(),e);
		}
	}

	/**
	 * 序列化类型
	 * @return 类型序列化的字节数组
	 * @throws IOException 
	 */
	public byte[] serializerMeta() throws IOException {
		BasicSerializer bsMeta = new BasicSerializer();
		bsMeta.writeShorts(types);
		bsMeta.writeStrings(names);
		return bsMeta.toByteArray();
	}

	

	/**
	 * 整表结构
	 * @return 字节数组
	 * @throws IOException 
	 */
	public byte[] serializerHoleMeta() throws IOException {
		// Unlike serializerMeta, this also writes precisions and scales after the names, so a
		// reader of this form must read those two short arrays too.
		BasicSerializer bsMeta = new BasicSerializer();
		bsMeta.writeShorts(types);
		bsMeta.writeStrings(names);
		
		bsMeta.writeShorts(precisions);
		bsMeta.writeShorts(scales);
		return bsMeta.toByteArray();
	}

	
	/**
	 * 序列化ResultSet当前纪录的序列化
	 * @param rs ResultSet
	 * @throws SQLException 
	 * @throws IOException 
	 */
	protected void serializerRow(ResultSet rs) throws SQLException, IOException {
		// JDBC columns are 1-based, hence j + 1. Values are written in the fixed order of the
		// types array, so the reader must decode them with the same types.
		for (int j = 0; j < types.length; j++) {
			if(Types.INTEGER == types[j]){
				bs.writeInt(rs.getInt(j + 1));
			}else if (Types.SMALLINT == types[j]) {
				bs.writeShort(rs.getShort(j + 1));
			}else if (Types.TINYINT == types[j]) {
				bs.writeByte(rs.getByte(j + 1));
			}
			
			else if (Types.VARCHAR == types[j]) {
				bs.writeString(rs.getString(j + 1));
			}else if (Types.CHAR == types[j]) {
				// Fixed-width CHAR values are trimmed of padding; null stays null.
				String s = rs.getString(j + 1);
				
				bs.writeString((s == null?null:s.trim()));
			}
			
			else if (Types.DOUBLE == types[j]) {
				bs.writeDouble(rs.getDouble(j + 1));
			}else if (Types.REAL == types[j]) {
				bs.writeDouble(rs.getDouble(j + 1));
			}
			
			else if (Types.FLOAT == types[j]) {
				bs.writeFloat(rs.getFloat(j + 1));
			}
			
			
			else if (Types.NUMERIC == types[j] || Types.DECIMAL == types[j]) {
				bs.writeBigDecimal(rs.getBigDecimal(j + 1));
			}
			
			
			
			else if (Types.DATE == types[j]) {
				bs.writeDate(rs.getDate(j + 1));
			}else if (Types.TIME == types[j]) {
				bs.writeDate(rs.getTime(j + 1));
			}else if (Types.TIMESTAMP == types[j]) {
				bs.writeDate(rs.getTimestamp(j + 1));
			}
			
			else if (Types.BINARY == types[j] || Types.VARBINARY == types[j]) {
				bs.writeBytes(rs.getBytes(j + 1));
			}
		
			
			
			else if (Types.BIGINT == types[j]) {
				bs.writeLong(rs.getLong(j + 1));
			}
			
			else if (Types.BIT == types[j]) {
				bs.writeBoolean(rs.getBoolean(j + 1));
			}else if (Types.BLOB == types[j] || Types.BINARY == types[j] || Types.VARBINARY == types[j]) {
				bs.writeBytes(JdbcUtils.getBlob(rs,j + 1));
			}
			
			
			
			else if(Types.CLOB == types[j]){
				// CLOB text is stored as GBK-encoded bytes, and a null string is passed on as a
				// null byte array.
				String s = JdbcUtils.clobToString(rs.getClob(j + 1));
				byte[] b = null;
				if(s != null){
					b = s.getBytes("GBK");
				}
				bs.writeBytes(b);
			}
			else {
				// Any other type falls back to turning the object from getObject into bytes.
				byte[] b = IOUtils.objToByte(rs.getObject(j + 1));
				bs.writeBytes(b);
			}
		}
	}

	/**
	 * 序列化ResultSet中行指针的记录
	 * 
	 * @param rs
	 * @return byte[] 序列化ResultSet当前纪录的字节数组
	 * @throws IOException 
	 * @throws SQLException 
	 */
	public byte[] toRowArray(ResultSet rs) throws SQLException, IOException {
		bs.reset();
		serializerRow(rs);
		return bs.toByteArray();
	}

	/**
	 * 序列化结果集
	 * 
	 * @return byte[]
	 * @throws IOException 
	 * @throws SQLException 
	 */
	public byte[] toByteArray() throws IOException, SQLException {
		
		//序列化当前rs的数据
		int rowcount = 0;
		// Consumes the cursor to its end, so this can run only once per ResultSet. The row count
		// is known only after the loop, which is why the header is built afterwards and copied in
		// front of the row bytes.
		while (rs.next()) {
			serializerRow(rs);
			rowcount++;
		}

		byte[] datas = bs.toByteArray();

		BasicSerializer bsMeta = new BasicSerializer();
		bsMeta.writeShorts(types);
		bsMeta.writeStrings(names);
		bsMeta.writeInt(rowcount);
		byte[] metaDatas = bsMeta.toByteArray();

		byte[] newDatas = new byte[metaDatas.length + datas.length];
		System.arraycopy(metaDatas, 0, newDatas, 0, metaDatas.length);
		System.arraycopy(datas, 0, newDatas, metaDatas.length, datas.length);

		return newDatas;
	}

}

/*
 * Writes rows with blob columns in two steps on one connection. The first statement sets each blob
 * column to empty_blob() and binds the other values. A select ... for update then locks the row,
 * and each blob's bytes are written through that result set. The public insert and update build
 * both SQL texts and split the parameters into non-blob values and blob byte arrays. The private
 * overloads run the statements and turn each outcome into a TAck. getBlob reads a blob column back
 * into bytes.
 */
package com.dortavo.lda;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

import eb.dao.utils.JdbcUtils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class BlobDAO {
	public static TAck insert(String tableName, String[] fields, TSQLParamData[] spds, int[] blobParamIndex, int[] keyIndexs)
			throws SQLException {
		// Passing a null connection makes the private insert open, commit and close its own
		// connection.
		return insert(null, tableName, fields, spds, blobParamIndex, keyIndexs);
	}

	/**
	 * blobParamIndex and keyIndexs are positions in fields, and spds holds one value per field in
	 * the same order. The non-blob key fields form the where clause of the re-select, so at least
	 * one is needed for that clause to be non-empty.
	 */
	public static TAck insert(Connection conn, String tableName, String[] fields, TSQLParamData[] spds, int[] blobParamIndex,
			int[] keyIndexs) throws SQLException {
		String insField = "";
		String insParam = "";
		String updCond = "";

		for (int i = 0; i < fields.length; i++) {
			if (insField.length() > 0) {
				insField += ",";
				insParam += ",";
			}
			insField += fields[i];
			if (isKey(blobParamIndex, i)) {
				insParam += "empty_blob()";
			} else {
				insParam += "?";
			}
			// key fields that are not blobs form the condition for re-selecting the row
			if (!isKey(blobParamIndex, i) && isKey(keyIndexs, i)) {
				if (updCond.length() > 0) {
					updCond += " and ";
				}
				updCond += fields[i] + "=?";
			}
		}
		String sqlIns = "insert into " + tableName + "(" + insField + ") values(" + insParam + ")";
		String sqlUpd = "select ";
		for (int m = 0; m < blobParamIndex.length; m++) {
			if (m > 0) {
				sqlUpd += "," + fields[blobParamIndex[m]];
			} else {
				sqlUpd += fields[blobParamIndex[m]];
			}
		}
		sqlUpd += " from " + tableName + " where " + updCond + " for update";
		// Blob values get no ? placeholder, so they are split out. blobValues keeps them in
		// ascending field position.
		TSQLParamData[] nonBlobSpds = new TSQLParamData[spds.length - blobParamIndex.length];
		byte[] bytes = null;
		Object[] blobValues = new Object[blobParamIndex.length];
		for (int i = 0, k = 0, blobIdx = 0; i < spds.length; i++) {
			if (!isKey(blobParamIndex, i)) {
				nonBlobSpds[k++] = spds[i];
			} else {
				blobValues[blobIdx++] = (byte[]) spds[i].getValue();
			}
		}
		// recalc keyIndexs
		for (int i = 0; i < keyIndexs.length; i++) {
			// Each key position drops by the number of blob positions before it, so that it
			// indexes nonBlobSpds. For example, fields a, b (blob), c with keys {0, 2} become {0,
			// 1}. The caller's array is changed in place.
			int origKeyIndex = keyIndexs[i];
			for (int j = 0; j < blobParamIndex.length; j++) {
				if (origKeyIndex > blobParamIndex[j]) {
					keyIndexs[i] -= 1;
				}
			}
		}
		return insert(conn, sqlIns, sqlUpd, nonBlobSpds, blobValues, keyIndexs);
	}

	/**
	 * The where values must be the last entries of spds, after the set values, because the
	 * re-select binds only the trailing whereFields.length non-blob parameters. Blob positions
	 * index updFields and spds alike.
	 */
	public static TAck update(String tableName, String[] updFields, String[] whereFields, TSQLParamData[] spds,
			int[] blobParamIndex) throws SQLException {
		String updField = "";
		String updCond = "";

		for (int i = 0; i < updFields.length; i++) {
			if (updField.length() > 0) {
				updField += ",";
			}
			if (isKey(blobParamIndex, i)) {
				updField += updFields[i] + "=empty_blob()";
			} else {
				updField += updFields[i] + "=?";
			}
		}

		for (int i = 0; i < whereFields.length; i++) {
			if (updCond.length() > 0) {
				updCond += " and ";
			}
			updCond += whereFields[i] + "=?";
		}

		String sqlUpd1 = "update " + tableName + " set " + updField + " where " + updCond;
		String sqlUpd2 = "select ";
		for (int m = 0; m < blobParamIndex.length; m++) {
			if (m > 0) {
				sqlUpd2 += "," + updFields[blobParamIndex[m]];
			} else {
				sqlUpd2 += updFields[blobParamIndex[m]];
			}
		}
		sqlUpd2 += " from " + tableName + " where " + updCond + " for update";

		TSQLParamData[] nonBlobSpds = new TSQLParamData[spds.length - blobParamIndex.length];
		byte[][] bytes = null;
		Object[] blobValues = new Object[blobParamIndex.length];
		for (int i = 0, k = 0, blobIdx = 0; i < spds.length; i++) {
			if (!isKey(blobParamIndex, i)) {
				nonBlobSpds[k++] = spds[i];
			} else {
				blobValues[blobIdx++] = (byte[]) spds[i].getValue();
			}
		}
		return update(sqlUpd1, sqlUpd2, whereFields.length, nonBlobSpds, blobValues);
	}

	/**
	 * Linear membership test, used for both the blob position array and the key position array.
	 */
	private static boolean isKey(int[] keyIndexs, int idx) {
		for (int i = 0; i < keyIndexs.length; i++) {
			if (keyIndexs[i] == idx) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When the caller supplies conn, isCommit stays false. This method then neither commits nor
	 * closes that connection, but it still switches autocommit off and rolls back on failure.
	 */
	private static TAck insert(Connection conn, String sqlIns, String sqlUpd, TSQLParamData[] spds, Object[] b,
			int[] keyIndexs) throws SQLException {
		TAck ack = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		boolean isCommit = false;
		try {
			if (conn == null) {
				conn = TJDBCConn.getConnection();
				isCommit = true;
			}
			if (conn == null) {
				throw new SQLException("Connection is null");
			}
			conn.setAutoCommit(false);
			// insert
			pst = conn.prepareStatement(sqlIns);
			for (int i = 0; i < spds.length; i++) {
				TResultSet.setParamValue(pst, i + 1, spds[i]);
			}
			int r = pst.executeUpdate();
			// Anything other than exactly one inserted row returns DB_UPDATE_NONE without a
			// rollback. The finally block still releases the resources.
			if (r != 1) {
				ack = new TAck(TErrorMsg.DB_UPDATE_NONE, "没有记录被更新");
				return ack;
			}
			// update
			pst.close();
			// The locked select is rerun for each non-null blob, binding only the key values. Blob
			// number blobIdx is column blobIdx + 1 of that select. A missing row throws, and the
			// catch turns that into a rollback and a -1001 ack.
			for (int blobIdx = 0; blobIdx < b.length; blobIdx++) {
				if (b[blobIdx] != null) {
					// 取回lob进行更新
					pst = conn.prepareStatement(sqlUpd);
					int k = 1;
					for (int i = 0; i < spds.length; i++) {
						if (isKey(keyIndexs, i)) {
							TResultSet.setParamValue(pst, k++, spds[i]);
						}
					}
					rs = pst.executeQuery();
					if (!rs.next()) {
						throw new Exception("新增失败!记录已被更改!");
					}
					JdbcUtils.saveBlob(rs, blobIdx + 1, (byte[]) b[blobIdx]);
				}
			}
			if (isCommit) {
				conn.commit();
			}
			ack = new TAck(0, "操作成功");
		} catch (Exception e) {
			if (conn != null) {
				try {
					conn.rollback();
				} catch (Exception e1) {
				}
			}
			ack = new TAck(-1001, "发生异常:\n" + e.getMessage());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (Exception e) {
				}
			}
			// Only a connection opened in this method is set back to autocommit and closed.
			if (isCommit && conn != null) {
				try {
					conn.setAutoCommit(true);
					conn.close();
				} catch (Exception e) {
				}
			}
		}
		return ack;
	}

	/**
	 * Always opens, commits and closes its own connection. spds holds the set values followed by
	 * numOfWhereParams where values.
	 */
	private static TAck update(String sql, String sqlUpd, int numOfWhereParams, TSQLParamData[] spds, Object[] b)
			throws SQLException {
		TAck ack = null;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			conn.setAutoCommit(false);
			pst = conn.prepareStatement(sql);
			for (int i = 0; i < spds.length; i++) {
				TResultSet.setParamValue(pst, i + 1, spds[i]);
			}
			int r = pst.executeUpdate();
			if (r != 1) {
				ack = new TAck(TErrorMsg.DB_UPDATE_NONE, "更新失败:没有数据被更新!");
				return ack;
			}
			pst.close();

			for (int blobIdx = 0; blobIdx < b.length; blobIdx++) {
				if (b[blobIdx] != null) {
					// 取回lob进行更新
					pst = conn.prepareStatement(sqlUpd);
					int k = 1;
					for (int i = spds.length - numOfWhereParams; i < spds.length; i++) {
						TResultSet.setParamValue(pst, k++, spds[i]);
					}
					rs = pst.executeQuery();

					// Unlike insert, a missing row here skips that blob without an error, and the
					// method still commits.
					if (rs.next()) {
						saveBlob(rs, blobIdx + 1, (byte[]) b[blobIdx]);
					}
				}
			}
			conn.commit();
			ack = new TAck(0, "操作成功");
		} catch (Exception e) {
			if (conn != null) {
				try {
					conn.rollback();
				} catch (Exception e1) {
				}
			}
			e.printStackTrace();
			ack = new TAck(-1001, "发生异常:\n" + e.getMessage());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.setAutoCommit(true);
					conn.close();
				} catch (Exception e) {
				}
			}
		}
		return ack;
	}

	public static void saveBlob(ResultSet rs, int col, byte[] data) throws SQLException, IOException {
		JdbcUtils.saveBlob(rs, col, data);
	}

	/**
	 * Reads the column stream in 1024-byte chunks, then copies them into one array of the exact
	 * total length. A null stream gives null, and an empty stream gives a zero-length array. The
	 * stream is closed even when reading fails.
	 */
	public static byte[] getBlob(ResultSet rs, int col) throws SQLException, IOException {
		InputStream is = rs.getBinaryStream(col);
		if (is == null) {
			return null;
		}
		byte[] data = null;
		try {
			int tlen = 1024;
			byte[] buf = new byte[tlen];// 读出流以后，操作用
			ArrayList al = new ArrayList();
			int len = 0;
			int totalLen = 0;
			while ((len = is.read(buf, 0, tlen)) != -1) {
				byte[] chunk = new byte[len];
				System.arraycopy(buf, 0, chunk, 0, len);
				al.add(chunk);
				totalLen += len;
			}
			data = new byte[totalLen];
			int pos = 0;
			for (int j = 0, size = al.size(); j < size; j++) {
				byte[] tmp = (byte[]) al.get(j);
				System.arraycopy(tmp, 0, data, pos, tmp.length);
				pos += tmp.length;
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}
}

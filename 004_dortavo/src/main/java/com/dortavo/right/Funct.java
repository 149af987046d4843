/*
 * Holds one function record (module id, function id, name, note) and can fill itself from the
 * TFunc table by function id. Equality and hashing use only the module and function ids, and
 * toString shows the name, for example in lists.
 */
package com.dortavo.right;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLException;

import eb.io.Serializable;

public class Funct implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String mid;
	public String fid;
	public String fname;
	public String fnote;

	public Funct()
	{
	}

	/**
	 *
	 * @param mid
	 *            String
	 * @param fid
	 *            String
	 * @param fname
	 *            String
	 * @param fnote
	 *            String
	 */
	public Funct(String mid, String fid, String fname, String fnote)
	{
		this.mid = mid;
		this.fid = fid;
		this.fname = fname;
		this.fnote = fnote;
	}

	public void setInfo(String mid, String fid, String fname, String fnote)
	{
		this.mid = mid;
		this.fid = fid;
		this.fname = fname;
		this.fnote = fnote;
	}

	/**
	 * A null fid returns at once. Only the first result row is read, and only mid, fname and fnote
	 * are set; this.fid keeps its previous value. Query and read errors are printed.
	 */
	public void selectFunct(String fid)
	{
		if (fid == null)
		{
			return;
		}
		String sql = "select mid,name,note from TFunc where fid=?";
		Object[] para = { fid };

		TResultSet dsd = null;
		try
		{
			dsd = BaseDAO.execQuery(sql, BaseDAO.genSqlParamItems(para));
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
		if (dsd.next())
		{
			try
			{
				this.mid = dsd.getString("mid");
				this.fname = dsd.getString("name");
				this.fnote = dsd.getString("note");
			}
			catch (TSQLException e)
			{

				e.printStackTrace();
			}
		}
		dsd.close();
	}

	public String toString()
	{
		return fname;
	}

	/**
	 * Returns 0 when either id is null; otherwise it combines both hashes, so two objects with
	 * equal mid and fid get equal hashes.
	 */
	public int hashCode()
	{
		if (mid == null || fid == null)
		{
			return 0;
		}
		return mid.hashCode() * 100 + fid.hashCode();
	}

	/**
	 * Compares mid and fid only, ignoring name and note.
	 */
	public boolean equals(Object obj)
	{
		if (mid == null || fid == null)
		{
			return false;
		}
		if (obj instanceof Funct)
		{
			Funct f = (Funct) obj;
			return mid.equals(f.mid) && fid.equals(f.fid);
		}
		return false;
	}
}

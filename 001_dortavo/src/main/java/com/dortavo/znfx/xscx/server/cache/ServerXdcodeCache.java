/*
 * Holds the Txdcode records keyed by xdh in one shared instance, filled through XdcodeCacheImpl.
 * It also resolves the current period from its kssj–jssj window, and a user's period from
 * TUserProfile.
 */
package com.dortavo.znfx.xscx.server.cache;

import com.dortavo.znfx.xscx.shared.model.Txdcode;

import eb.cache.server.ServerCache;
import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

public class ServerXdcodeCache extends ServerCache<Short, Txdcode> {

	public static final ServerXdcodeCache cache = new ServerXdcodeCache();

	private ServerXdcodeCache() {
		super("XdcodeCache");
	}

	private static final long serialVersionUID = 1L;

	static final String SQL_GET_USERPROFILE = "select pvalue from TUserProfile where userid=? and pitem=? and pkey=? and pty=?";

	/**
	 * Returns the first entry in sequence order whose kssj is strictly before now and jssj
	 * strictly after; an entry missing either time is skipped, and null comes back when nothing
	 * matches.
	 */
	public Txdcode getCurrentXd() {
		List<Txdcode> v = this.sequenceValues();
		if (v == null || v.isEmpty()) {
			return null;
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (Txdcode xd : v) {
			if (xd.getKssj() != null && xd.getJssj() != null
					&& xd.getKssj().before(now) && xd.getJssj().after(now)) {
				return xd;
			}
		}
		return null;
	}

	public Short getUserXqh(String userid) {
		// pitem, pkey and pty are all bound to "xqh".
		SqlParam[] sps = SqlParam.genParams(new Object[] { userid, "xqh",
				"xqh", "xqh" });
		try {
			BaseRowSet rs = GeneralDAO.getInstance()
					.queryForBaseRowSet(SQL_GET_USERPROFILE, sps);
			// Only the first row is used. Short.valueOf throws NumberFormatException on a
			// non-numeric pvalue, and that is not caught here.
			if (rs.next()) {
				String xdh = rs.getString("pvalue");
				return Short.valueOf(xdh);
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}

		// Reached when the profile has no row or the query failed; the current period's xdh is
		// used instead.
		Txdcode xdcode = getCurrentXd();
		if (xdcode != null) {
			return xdcode.getXdh();
		}
		return null;
	}

	@Override
	protected String getImplClassName() {
		return "com.dortavo.znfx.xscx.server.cache.XdcodeCacheImpl";
	}

}

-- What the IM and OA clients need beyond db/dortavo.sql (issue 12). Idempotent: safe to run on every connection.
-- gdutil.f_genserialno(name, inc): the Oracle package function that eb's GeneralDAO.genSerialNo and 004's TGenSerial
-- call when the database counts as Oracle (H2 in MODE=Oracle does); every login takes its session number from it.
-- Same counting as GeneralDAO's own non-Oracle path over TGENSERIALNO.
CREATE SCHEMA IF NOT EXISTS GDUTIL;
CREATE ALIAS IF NOT EXISTS GDUTIL.F_GENSERIALNO AS $$
int genSerialNo(java.sql.Connection c, String name, int inc) throws java.sql.SQLException {
	java.sql.PreparedStatement up = c.prepareStatement("update tgenserialno set lastno=lastno+? where name=?");
	up.setInt(1, inc);
	up.setString(2, name);
	if (up.executeUpdate() == 0) {
		java.sql.PreparedStatement ins = c.prepareStatement("insert into tgenserialno(name,lastno,note) values(?,?,'自动插入')");
		ins.setString(1, name);
		ins.setInt(2, inc + 1);
		ins.executeUpdate();
		return inc;
	}
	java.sql.PreparedStatement q = c.prepareStatement("select lastno from tgenserialno where name=?");
	q.setString(1, name);
	java.sql.ResultSet rs = q.executeQuery();
	rs.next();
	return rs.getInt(1) - inc;
}
$$;

-- the OA client's process lists read flow.jzsj (the step's deadline, OAProcessInstFlow.jzsj) from OA_PROCESS_INST_FLOW
ALTER TABLE OA_PROCESS_INST_FLOW ADD COLUMN IF NOT EXISTS JZSJ TIMESTAMP;

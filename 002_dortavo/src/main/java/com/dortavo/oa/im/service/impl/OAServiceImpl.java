/*
 * Implements OAService on GeneralDAO. It stores process instances in oa_process_inst with their
 * per-step flow rows in oa_process_inst_flow, records gg rows with their receivers, and reads
 * instances back with their flows attached. The multi-statement writes requestProcess,
 * updateProcessInst, spThenNext and recordGg open a TransactionManager transaction, commit, roll
 * back on DataAccessException and close in finally, so their statements land or fail together.
 * Most instance reads build an instance query, left-join it to flows ordered by flow cjsj
 * descending, and hand the rows to parseInstList, which groups them per instance.
 */
package com.dortavo.oa.im.service.impl;

import com.dortavo.oa.im.entity.OAGg;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.im.service.OAService;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.RowSet;
import eb.dao.SqlParam;
import eb.dao.utils.DataSourceFactory;
import eb.dao.utils.SimpleDataSource;
import eb.dao.utils.TransactionManager;
import eb.pub.UUID32;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OAServiceImpl implements OAService {

    /**
     * Used only by the transactional methods, to log a failure before they roll back and rethrow.
     */
    protected static final Logger L = Logger.getLogger(OAServiceImpl.class.getName());

    /**
     * Every column is aliased with an inst_ or flow_ prefix because both tables share id, cjsj,
     * cjr and zt; the SQL using it must alias the tables inst and flow, and parseInstList reads
     * exactly these aliases, so a new column must be added in both places.
     */
    static final String INST_FLOW
            = " inst.id inst_id,inst.pid inst_pid,inst.mc inst_mc,inst.keyword inst_keyword,inst.formval inst_formval,inst.key1 inst_key1,inst.key2 inst_key2,inst.key3 inst_key3,inst.key4 inst_key4,inst.cjsj inst_cjsj,inst.cjr inst_cjr,inst.zt inst_zt,"
            + "flow.id flow_id,flow.piid flow_piid,flow.step flow_step,flow.splx flow_splx,flow.spyj flow_spyj,flow.spjg flow_spjg,flow.zt flow_zt,flow.cjsj flow_cjsj,flow.jzsj flow_jzsj,flow.cjr flow_cjr,flow.spr flow_spr,flow.wcsj flow_wcsj,flow.nextspr flow_nextspr,flow.nextsplb flow_nextsplb";

    @Override
    public List<OAProcess> listProcess() throws DataAccessException {
        // Only rows with zt 1 are returned, sorted by ty and then mc.
        String sql = "select * from oa_process where zt=? order by ty asc, mc asc";
        return GeneralDAO.getInstance().query(sql, SqlParam.genParams(new Object[]{Integer.valueOf(1)}), OAProcess.getExtractor());
    }

    @Override
    public List<OAProcessInstFlow> requestProcess(OAProcessInst inst, List<String> sprList, List<String> cyrList) throws DataAccessException {
        try {
            TransactionManager.openTransaction();
            // Must run before insertInst's flows are built, because createFlow copies inst.getId()
            // into each flow's piid and the id may only be generated here.
            insertInst(inst);
            List<OAProcessInstFlow> flowList = insertFlowList(sprList, inst, cyrList);
            TransactionManager.commitTransaction();
            return flowList;
        } catch (DataAccessException ex) {
            TransactionManager.rollbackTransaction();
            L.log(Level.SEVERE, null, ex);
            throw ex;
        } catch (Exception ex) {
            TransactionManager.rollbackTransaction();
            L.log(Level.SEVERE, null, ex);
            throw new DataAccessException(ex);
        } finally {
            TransactionManager.closeTransaction();
        }
    }

    /**
     * Mutates the caller's object: an id is generated only when it is null, while zt is always
     * forced to 1 and cjsj to the current time, so after the call the caller holds the stored
     * values.
     */
    private void insertInst(OAProcessInst inst) throws DataAccessException {
        String sql = "insert into oa_process_inst (id,pid,mc,keyword,formval,key1,key2,key3,key4,cjsj,cjr,zt) values (?,?,?,?,?,?,?,?,?,?,?,?)";
        if (inst.getId() == null) {
            inst.setId(UUID32.gen());
        }
        inst.setZt(1);
        inst.setCjsj(new Timestamp(System.currentTimeMillis()));
        SqlParam[] params = SqlParam.genParams(new Object[]{inst.getId(), inst.getPid(), inst.getMc(), inst.getKeyword(), inst.getFormval(), inst.getKey1(), inst.getKey2(), inst.getKey3(), inst.getKey4(), inst.getCjsj(), inst.getCjr(), inst.getZt()});
        GeneralDAO.getInstance().execute(sql, params);
    }

    private List<OAProcessInstFlow> insertFlowList(List<String> sprList, OAProcessInst inst, List<String> cyrList) throws DataAccessException {
        List<OAProcessInstFlow> flowList = new ArrayList<OAProcessInstFlow>();
        // One spr gives splx 1 and two or more give splx 2; for ["a","b"] both flows get splx 2
        // and step 1. An empty sprList yields splx 1 but no spr flows.
        int splx = (sprList.size() < 2) ? 1 : 2;
        for (String sprid : sprList) {
            // 多个审批人共享一个step
            flowList.add(createFlow(inst, splx, sprid, 1));
        }
        for (String cyrid : cyrList) {
            // cyr flows get splx 3, which listDclProcessInst excludes, so they never show as
            // pending for that user.
            flowList.add(createFlow(inst, 3, cyrid, 1));
        }
        // All flows go in a single batch after they are built; nothing is written when both lists
        // are empty.
        insertFlows(flowList);
        return flowList;
    }

    @Override
    public List<OAProcessInstFlow> updateProcessInst(OAProcessInst inst, List<String> sprList, List<String> cyrList) throws DataAccessException {
        try {
            TransactionManager.openTransaction();
            updateInst(inst);
            List<OAProcessInstFlow> list = insertFlowList(sprList, inst, cyrList);
            TransactionManager.commitTransaction();
            return list;
        } catch (DataAccessException ex) {
            TransactionManager.rollbackTransaction();
            L.log(Level.SEVERE, null, ex);
            throw ex;
        } catch (Exception ex) {
            TransactionManager.rollbackTransaction();
            L.log(Level.SEVERE, null, ex);
            throw new DataAccessException(ex);
        } finally {
            TransactionManager.closeTransaction();
        }
    }

    private void updateInst(OAProcessInst inst) throws DataAccessException {
        // inst.getId() must already be set; an unknown id simply matches no row.
        String sql = "update oa_process_inst set formval=? where id=?";
        GeneralDAO.getInstance().execute(sql, SqlParam.genParams(new Object[]{inst.getFormval(), inst.getId()}));
    }

    /**
     * zt 0 marks the flow as open, and wcsj is left unset so the "wcsj is null" test in
     * listDclProcessInst finds it. The flow's cjr is the instance creator.
     */
    private OAProcessInstFlow createFlow(OAProcessInst inst, int splx, String sprid, int step) {
        OAProcessInstFlow flow = new OAProcessInstFlow();
        flow.setId(UUID32.gen());
        flow.setPiid(inst.getId());
        flow.setStep(step);
        flow.setSplx(splx);
        flow.setZt(0);
        flow.setCjsj(new Timestamp(System.currentTimeMillis()));
        flow.setCjr(inst.getCjr());
        flow.setSpr(sprid);
        return flow;
    }

    /**
     * Single-row form of insertFlows with the same column order, used by spThenNext.
     */
    private void insertFlow(OAProcessInstFlow flow) throws DataAccessException {
        String insertFlow = "insert into oa_process_inst_flow (id,piid,step,splx,zt,cjsj,cjr,spr) values (?,?,?,?,?,?,?,?)";
        GeneralDAO.getInstance().execute(insertFlow, SqlParam.genParams(new Object[]{flow.getId(), flow.getPiid(), flow.getStep(), flow.getSplx(), flow.getZt(), flow.getCjsj(), flow.getCjr(), flow.getSpr()}));
    }

    private void insertFlows(List<OAProcessInstFlow> list) throws DataAccessException {
        // Returns early so no batch is issued for an empty list.
        if (list.isEmpty()) {
            return;
        }
        String insertFlow = "insert into oa_process_inst_flow (id,piid,step,splx,zt,cjsj,cjr,spr) values (?,?,?,?,?,?,?,?)";
        Collection<SqlParam[]> vData = new ArrayList<SqlParam[]>();
        for (OAProcessInstFlow flow : list) {
            vData.add(SqlParam.genParams(new Object[]{flow.getId(), flow.getPiid(), flow.getStep(), flow.getSplx(), flow.getZt(), flow.getCjsj(), flow.getCjr(), flow.getSpr()}));
        }
        GeneralDAO.getInstance().execMultBatchUpdate(insertFlow, vData, list.size());
    }

    @Override
    public void sp(String flowId, boolean agree, String spyj) throws DataAccessException {
        String sql = "update oa_process_inst_flow set spyj=?,spjg=?,zt=?,wcsj=? where id=?";
        int spjg = agree ? 1 : 2;
        int zt = 3;
        Timestamp wcsj = new Timestamp(System.currentTimeMillis());
        GeneralDAO.getInstance().execute(sql, SqlParam.genParams(new Object[]{spyj, spjg, zt, wcsj, flowId}));
    }

    @Override
    public OAProcessInstFlow spThenNext(String flowId, String spyj, String nextSpr, int nextSplb) throws DataAccessException {
        try {
            TransactionManager.openTransaction();
            OAProcessInstFlow currFlow = getOAProcessInstFlow(flowId);
            OAProcessInstFlow nextFlow = new OAProcessInstFlow();
            nextFlow.setId(UUID32.gen());
            nextFlow.setPiid(currFlow.getPiid());
            nextFlow.setStep(currFlow.getStep() + 1);
            nextFlow.setSplx(nextSplb);
            nextFlow.setZt(0);
            nextFlow.setCjsj(new Timestamp(System.currentTimeMillis()));
            nextFlow.setCjr(currFlow.getSpr());
            nextFlow.setSpr(nextSpr);
            // The next flow is inserted before the current one is closed; both are inside the
            // transaction, so a failure in either undoes both.
            insertFlow(nextFlow);
            int spjg = 1;
            int zt = 3;
            String updateCurr = "update oa_process_inst_flow set spyj=?,spjg=?,zt=?,wcsj=?,nextspr=?,nextsplb=? where id=?";
            // Reuses the new flow's cjsj so the current flow's wcsj equals the next flow's
            // creation time exactly.
            Timestamp wcsj = nextFlow.getCjsj();
            GeneralDAO.getInstance().execute(updateCurr, SqlParam.genParams(new Object[]{spyj, spjg, zt, wcsj, nextSpr, nextSplb, flowId}));

            TransactionManager.commitTransaction();
            return nextFlow;
        } catch (DataAccessException ex) {
            TransactionManager.rollbackTransaction();
            L.log(Level.SEVERE, null, ex);
            throw ex;
        } finally {
            TransactionManager.closeTransaction();
        }
    }

    @Override
    public OAProcessInst getProcessInst(String piid) throws DataAccessException {
        String sql = "select " + INST_FLOW
                + " from oa_process_inst inst left join oa_process_inst_flow flow on inst.id=flow.piid where inst.id=? order by flow.cjsj desc";
        RowSet rs = GeneralDAO.getInstance().queryForRowSet(sql, SqlParam.genParams(new Object[]{piid}));
        List<OAProcessInst> list = parseInstList(rs);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<OAProcessInst> listProcessInst(List<String> piidList) throws DataAccessException {
        if (piidList == null || piidList.isEmpty()) {
            // An empty list would produce "in ()", which is not valid SQL, so no query is run and
            // the shared immutable empty list is returned.
            return Collections.EMPTY_LIST;
        }
        // one placeholder per id in the in clause
        StringBuilder in = new StringBuilder();
        in.append("(");
        // For three ids this yields "(?, ?, ?)", and the ids are bound in list order by
        // piidList.toArray().
        for (int i = 0; i < piidList.size(); i++) {
            if (i > 0) {
                in.append(", ");
            }
            in.append("?");
        }
        in.append(")");
        String sql = "select " + INST_FLOW
                + " from oa_process_inst inst left join oa_process_inst_flow flow on inst.id=flow.piid where inst.id in " + in + " order by flow.cjsj desc";
        RowSet rs = GeneralDAO.getInstance().queryForRowSet(sql, SqlParam.genParams(piidList.toArray()));
        return parseInstList(rs);
    }

    @Override
    public OAProcessInstFlow getOAProcessInstFlow(String flowId) throws DataAccessException {
        String sql = "select * from oa_process_inst_flow where id=?";
        // Looks up a single flow row by id through the flow extractor; spThenNext depends on this
        // for the current step and piid.
        return GeneralDAO.getInstance().findObject(sql, SqlParam.genParams(new Object[]{flowId}), OAProcessInstFlow.getExtractor());
    }

    @Override
    public List<OAProcessInst> listDclProcessInst(String userid, long from, int limit) throws DataAccessException {
        // 查询待处理的任务，根据起始发起时间from和数量limit
        StringBuilder inst = new StringBuilder();
        inst.append("select * from oa_process_inst inst");
        inst.append(" where inst.id in");
        inst.append("  (select piid from oa_process_inst_flow where spr=? and splx!=3 and cjsj<=? and wcsj is null)");
        inst.append(" and rownum<=?");
        // Parameter order matches the placeholders: userid, then from as a Timestamp, then limit.
        return queryInstFlow(inst.toString(), new Object[]{userid, new Timestamp(from), limit});
    }

    @Override
    public List<OAProcessInst> listProcessInst(String cjr, String xgr, String pid, long from, int limit) throws DataAccessException {
        // Delegates with xgrContainsCjr false, so xgr matches only as a flow spr.
        return listProcessInst(cjr, xgr, false, pid, from, limit);
    }

    @Override
    public List<OAProcessInst> listProcessInst(String cjr, String xgr, boolean xgrContainsCjr, String pid, long from, int limit) throws DataAccessException {
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder inst = new StringBuilder();
        inst.append("select * from (select * from oa_process_inst inst where inst.id in");
        inst.append("  (select distinct id from");
        inst.append("     (select i.id id, f.cjsj");
        inst.append("      from oa_process_inst i, oa_process_inst_flow f");
        inst.append("      where i.id=f.piid and i.cjsj<=?");
        paramList.add(new Timestamp(from));
        if (cjr != null) {
            inst.append("   and i.cjr=?");
            paramList.add(cjr);
        }
        if (xgr != null) {
            // The same xgr is bound twice, matching either a flow's spr or the instance creator.
            if (xgrContainsCjr) {
                inst.append("   and (f.spr=? or i.cjr=?)");
                paramList.add(xgr);
                paramList.add(xgr);
            } else {
                inst.append("   and f.spr=?");
                paramList.add(xgr);
            }
        }
        if (pid != null) {
            inst.append("   and i.pid=?");
            paramList.add(pid);
        }
        // The inner select sorts oa_process_inst rows by their cjsj descending before the outer
        // rownum filter, so limit keeps the newest qualifying instances.
        inst.append("   )) order by cjsj desc)");
        inst.append(" where rownum<=?");
        paramList.add(limit);
        return queryInstFlow(inst.toString(), paramList.toArray());
    }

    @Override
    public List<OAProcessInst> listProcessInst(String userid, short xgType, String cjrKeywords, long from, long to) {
        return Collections.EMPTY_LIST;
    }

    /**
     * Wraps instSql as a derived table aliased inst so INST_FLOW's inst columns resolve. instSql
     * must therefore select every oa_process_inst column, and params must be exactly its own
     * placeholders in order.
     */
    private List<OAProcessInst> queryInstFlow(String instSql, Object[] params) throws DataAccessException {
        String sql = new StringBuilder()
                .append("select ").append(INST_FLOW)
                .append(" from (").append(instSql).append(") inst")
                .append(" left join oa_process_inst_flow flow on inst.id=flow.piid")
                .append(" order by flow.cjsj desc")
                .toString();
        RowSet rs = GeneralDAO.getInstance().queryForRowSet(sql, SqlParam.genParams(params));
        return parseInstList(rs);
    }

    /**
     * Rows arrive with flow cjsj descending, one per flow and each repeating the instance columns.
     * The map builds each instance once from its first row; the list keeps first-seen order, so
     * the instance with the newest flow comes first. getFlowList must return a mutable list.
     */
    private List<OAProcessInst> parseInstList(RowSet rs) throws DataAccessException {
        List<OAProcessInst> list = new ArrayList<OAProcessInst>();
        Map<String, OAProcessInst> map = new HashMap<String, OAProcessInst>();
        while (rs.next()) {
            String instId = rs.getString("inst_id");
            OAProcessInst inst = map.get(instId);
            if (inst == null) {
                inst = new OAProcessInst();
                inst.setId(instId);
                inst.setPid(rs.getString("inst_pid"));
                inst.setMc(rs.getString("inst_mc"));
                inst.setKeyword(rs.getString("inst_keyword"));
                inst.setFormval(rs.getString("inst_formval"));
                inst.setKey1(rs.getString("inst_key1"));
                inst.setKey2(rs.getString("inst_key2"));
                inst.setKey3(rs.getString("inst_key3"));
                inst.setKey4(rs.getString("inst_key4"));
                inst.setCjsj(rs.getTimestamp("inst_cjsj"));
                inst.setCjr(rs.getString("inst_cjr"));
                inst.setZt(rs.getInt("inst_zt"));
                map.put(instId, inst);
                list.add(inst);
            }
            OAProcessInstFlow flow = new OAProcessInstFlow();
            flow.setId(rs.getString("flow_id"));
            flow.setPiid(rs.getString("flow_piid"));
            flow.setStep(rs.getInt("flow_step"));
            flow.setSplx(rs.getInt("flow_splx"));
            flow.setSpyj(rs.getString("flow_spyj"));
            flow.setSpjg(rs.getInt("flow_spjg"));
            flow.setZt(rs.getInt("flow_zt"));
            flow.setCjsj(rs.getTimestamp("flow_cjsj"));
            flow.setJzsj(rs.getTimestamp("flow_jzsj"));
            flow.setCjr(rs.getString("flow_cjr"));
            flow.setSpr(rs.getString("flow_spr"));
            flow.setWcsj(rs.getTimestamp("flow_wcsj"));
            flow.setNextspr(rs.getString("flow_nextspr"));
            flow.setNextsplb(rs.getInt("flow_nextsplb"));

            // Inserting at index 0 reverses the row order, so flows read newest-first f3, f2, f1
            // end up as [f1, f2, f3], oldest first.
            inst.getFlowList().add(0, flow);
        }
        return list;
    }

    @Override
    public void recordGg(OAGg gg, List<String> jsrs) throws DataAccessException {
        try {
            TransactionManager.openTransaction();
            String insertGg = "insert into oa_gg (id, title,content,cjsj,isdel,cjr) values(?,?,?,?,?,?)";
            if (gg.getId() == null || gg.getId().isEmpty()) {
                gg.setId(UUID32.gen());
            }
            Timestamp cjsj = new Timestamp(System.currentTimeMillis());
            GeneralDAO.getInstance().execute(insertGg, SqlParam.genParams(new Object[]{gg.getId(), gg.getTitle(), gg.getContent(), cjsj, gg.getIsdel(), gg.getCjr()}));
            String insertJsr = "insert into oa_gg_jsr (ggid, jsr) values(?,?)";
            Collection<SqlParam[]> c = new ArrayList<SqlParam[]>();
            for (String jsr : jsrs) {
                c.add(SqlParam.genParams(new Object[]{gg.getId(), jsr}));
            }
            // The batch runs after the gg row exists inside the same transaction, so receivers are
            // never stored without their gg.
            GeneralDAO.getInstance().execMultBatchUpdate(insertJsr, c, jsrs.size());
            TransactionManager.commitTransaction();
        } catch (DataAccessException e) {
            TransactionManager.rollbackTransaction();
            throw e;
        } finally {
            TransactionManager.closeTransaction();
        }
    }

    @Override
    public List<OAProcessInst> listGg(String userid, long from, int limit) throws DataAccessException {
        // Reuses the instance listing for one fixed pid, with userid as xgr and the creator
        // included, so it returns instances of that process where the user is a flow spr or the
        // creator.
        return this.listProcessInst(null, userid, true, "72988f1b55aa4e2d8183edf947a9cdd6", from, limit);
    }

    /**
     * Sets a data source and runs listGg for a user with no time cutoff and a limit of 10, then
     * prints how many instances came back.
     */
    public static void main(String[] args) throws DataAccessException {
        DataSourceFactory.setDataSourceProvider(new SimpleDataSource("db_user", "db_password", "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@db.example:1822:sfdb"));
        String id = "8a80827e4d03ed47014d03ed47a40000";
        String formval = "\"<?xml version=\"1.0\" encoding=\"utf-8\"?><form> <field code=\"byzj\">这首诗写诗人在登高望远中表现出来的不凡的胸襟抱负，反映了盛唐时期人们积极向上的进取精神。</field><field code=\"xyjh\">鹿柴（王维）</field> <field code=\"bygz\">白日依山尽，黄河入海流。\n欲穷千里目，更上一层楼123。</field> <field code=\"byjh\">登鹳雀楼（王之涣）</field> <field code=\"szny\">2015-04</field></form>\"";
        OAProcessInst inst = new OAProcessInst();
        inst.setId(id);
        inst.setFormval(formval);
        OAServiceImpl impl = new OAServiceImpl();
        List<OAProcessInst> list = impl.listGg("测试用户", Long.MAX_VALUE, 10);
        System.out.println("list.size(): " + list.size());
    }
}

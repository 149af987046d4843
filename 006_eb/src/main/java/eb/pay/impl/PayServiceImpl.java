/*
 * Records payment orders in gd_pay and payment attempts in gd_pay_detail, and settles an attempt
 * once its result arrives. A caller first creates or reuses one order per business order id ddid,
 * then opens an attempt row in status 0 for a chosen provider. Later, payFinish locks both rows,
 * writes the result and a sync status, and calls the configured PayNotifyService, all inside one
 * transaction. The creator and operator come from the current SessionManager user.
 */
package eb.pay.impl;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IRowExtractor;
import eb.dao.RowSet;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.io.IOUtils;
import eb.pay.PayNotifyService;
import eb.pay.PayOrder;
import eb.pay.PayService;
import eb.pub.UIDUtils;
import eb.session.SessionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PayServiceImpl implements PayService{
    static final Log log=LogFactory.getLog(PayServiceImpl.class);
    
    /**
     * Every query in this class goes through this method, which subclasses may override.
     */
    protected GeneralDAO getDao(){
        return GeneralDAO.getInstance();
    }

    public String createPayOrder(String ddid, String payDdid,short ddlx, double je, String ms) throws Exception {
        // hasTrans=false makes the helper open a non-transactional context around the lookup and
        // insert and close it afterwards.
        return createPayOrder(ddid,payDdid,ddlx,je,ms,false);
    }
    

    public PayOrder findPayOrder(String ddid) throws Exception {
        // The lookup is by business order id ddid, not payid, and callers treat a null result as
        // no order yet.
        String sql="select payid,ddid,payddid,ddlx,je,ms,cjr,cjsj,qm,zt from gd_pay where ddid=?";
        SqlParam[] sps=SqlParam.genParams(ddid);
        PayOrder po=getDao().findObject(sql, sps,new IRowExtractor<PayOrder>() {
            
            public PayOrder extractRow(ResultSet rs) throws SQLException {
                PayOrder po=new PayOrder();
                po.setPayid(rs.getString("payid"));
                po.setDdid(rs.getString("ddid"));
                po.setPayddid(rs.getString("payddid"));
                po.setDdlx(rs.getShort("ddlx"));
                po.setJe(rs.getDouble("je"));
                po.setMs(rs.getString("ms"));
                po.setCjr(rs.getString("cjr"));
                po.setCjsj(rs.getTimestamp("cjsj"));
                po.setQm(rs.getString("qm"));
                po.setZt(rs.getShort("zt"));
                return po;
            }
        });
        return po;
    }

    public String createPayOrderDetail(String payid, short tgsbh) throws Exception {
        String sql="insert into gd_pay_detail(paymxid,payid,tgsbh,zfr,zfzt,kszfsj) values(?,?,?,?,?,?)";
        // Nothing checks the payid or any existing attempts here, so each call adds another row
        // with a fresh id.
        String paymxid=UIDUtils.genUID32();
        String zfr=SessionManager.getInstance().getUserid();
        // 支付中
        short zfzt=0;
        Timestamp now=new Timestamp(System.currentTimeMillis());
        SqlParam[] sps=SqlParam.genParams(paymxid,payid,tgsbh,zfr,zfzt,now);
        getDao().execute(sql, sps);
        return paymxid;
    }

    public void payFinish(String paymxid, short zt, double je, String lsh, String qm,
            String zh, String qtxx) throws Exception {
        // The row locks, both updates and the notify call share one transaction, so an exception
        // from the notify handler also rolls back the status writes.
        try{
            TransactionManager.openTransaction();
            
            //更新支付明细表，ing -> zt
            String sql="select payid,zfzt from gd_pay_detail where paymxid=? for update";
            SqlParam[] sps=SqlParam.genParams(paymxid);
            BaseRowSet brs=getDao().queryForBaseRowSet(sql, sps);
            if(!brs.next()){
                log.error("支付记录不存在: paymxid ="+paymxid);
                throw new Exception("支付记录不存在:"+paymxid);
            }
            
            short zfzt=brs.getShort("zfzt");
            // Only attempts still in status 0 may be settled, so a repeated notification throws
            // instead of being applied twice.
            if(zfzt!=0){
                log.error("该支付记录已处理: zfzt != PayDetail.ZFZT_ING. paymxid="+paymxid);
                throw new Exception("该支付记录已处理:"+paymxid+","+zfzt);
            }
            
            String payid=brs.getString("payid");
            //更新gd_pay
            sql="select ddid,ddlx,zt from gd_pay where payid=? for update";
            sps=SqlParam.genParams(payid);
            brs=getDao().queryForBaseRowSet(sql, sps);
            if(!brs.next()){
                log.error("支付订单不存在: payid="+payid);
                throw new Exception("支付订单不存在:"+payid);
            }
            
            Timestamp now=new Timestamp(System.currentTimeMillis());
            String opr=SessionManager.getInstance().getUserid();
            String gxbz;
            short payzt=brs.getShort("zt");
            String ddid=brs.getString("ddid");
            short ddlx=brs.getShort("ddlx");
            short tbzt;
            // tbzt records how the order was synced. It is 2 when the order was already 1 and 3
            // when it was 9; in both cases gd_pay is left unchanged. Otherwise the order is
            // updated and tbzt is 1. For example, an order at zt 0 that gets result zt 1 becomes
            // 1, and gxbz keeps the old status 0.
            if(payzt==1){
                tbzt=2;
            }else if(payzt==9){
                tbzt=3;
            }else{
                sql="update gd_pay set zt=?,paymxid=?,gxbz=?,gxsj=?,gxr=? where payid=?";
                gxbz="原状态:"+payzt;
                // Any result other than 1 sets the order to 2. For example, an attempt result of 9
                // still writes 2 to gd_pay.
                if(zt==1)
                    payzt=1;
                else
                    payzt=2;
                sps=SqlParam.genParams(payzt,paymxid,gxbz,now,opr,payid);
                getDao().execute(sql, sps);
                tbzt=1;
            }

            sql="update gd_pay_detail set zfzt=?,zfje=?,zflsh=?," +
                    "zfsj=?,zfqm=?,zfzh=?,qtzfxx=?,tbzt=?,tbbz=? where paymxid=?";
            // The attempt gets zt, je, lsh, qm, zh and qtxx exactly as passed, with zfsj set to
            // now and tbbz cleared to null.
            sps=SqlParam.genParams(zt,je,lsh,now,qm,zh,qtxx,tbzt,null,paymxid);
            getDao().execute(sql, sps);
            
            //调用业务接口
            String impl=PayServer.getNotifyImpl();
            log.debug("PayServer.getNotifyImpl="+impl);
            // With no notify class configured, the result is still committed, only without a
            // business callback. The handler is built from its class name on every call.
            if(impl!=null){
                PayNotifyService service=(PayNotifyService)IOUtils.newInstance(impl);
                service.notifyFinish(ddid, ddlx, zt);
            }

            log.debug("payFinish ok.");
            TransactionManager.commitTransaction();
        }catch(Exception e){
            log.error("payFinish Exception! "+e.getMessage());
            TransactionManager.rollbackTransaction();
            throw e;
        }finally{
            // The transaction is closed whether it was committed or rolled back.
            TransactionManager.closeTransaction();
        }
    }




    public String[] createPayOrder(String ddid, String payDdid, short ddlx, double je,
            String ms, short tgsbh) throws Exception {
        // Index 0 holds the payid and index 1 holds the new paymxid.
        String[] ret=new String[2];
        try{
            TransactionManager.openTransaction();
            // hasTrans=true stops the helper from opening or closing its own context inside this
            // transaction.
            ret[0]=createPayOrder(ddid, payDdid, ddlx, je, ms,true);
            ret[1]=createPayOrderDetail(ret[0],tgsbh);
            TransactionManager.commitTransaction();
        }catch(DataAccessException e){
            TransactionManager.rollbackTransaction();
            throw e;
        }finally{
            TransactionManager.closeTransaction();
        }
        return ret;
    }

    private String createPayOrder(String ddid, String payDdid, short ddlx, double je,
            String ms,boolean hasTrans) throws Exception {
        // Reuses the order per ddid: an existing order's payid is returned as is, without
        // comparing its amount or description to the new values. If that order's zt is 1, an
        // exception is thrown instead.
        try{
            if(!hasTrans)
                TransactionManager.openNoneTransaction();
            
            PayOrder po=findPayOrder(ddid);
            if(po!=null){
                //已经存在
                if(po.getZt()==1){
                    throw new Exception("已支付");
                }
                return po.getPayid();
            }
            
            // ##create pay order.
            String payid=UIDUtils.genUID32();
            String cjr=SessionManager.getInstance().getUserid();
            Timestamp cjsj=new Timestamp(System.currentTimeMillis());
            String qm=null;
            // New orders start at zt 0 with qm null.
            short zt=0;
            
            String sql="insert into gd_pay(payid,ddid,payddid,ddlx,je,ms," +
                            "cjr,cjsj,qm,zt) values(?,?,?,?,?,?,?,?,?,?)";
            SqlParam[] sps=SqlParam.genParams(payid,ddid,payDdid,ddlx,je,ms
                    ,cjr,cjsj,qm,zt);
            getDao().execute(sql, sps);
            return payid;
        }finally{
            if(!hasTrans)
                TransactionManager.closeTransaction();
        }
    }

    public PayOrder findPayOrder(String ddid, boolean incDetails, short zfzt)
            throws Exception {
        PayOrder po=null;
        try{
            // The non-transactional context wraps both the order lookup and the detail query, and
            // it is closed even when one of them throws.
            TransactionManager.openNoneTransaction();
            po=findPayOrder(ddid);
            if(po!=null && incDetails){
                String sql="select paymxid from gd_pay_detail where payid=? and zfzt=?";
                RowSet rs=getDao().queryForRowSet(sql, SqlParam.genParams(po.getPayid(),zfzt));
                // Only the first matching attempt is attached. The query has no ordering, so when
                // several attempts share the status, which one is picked is up to the database.
                if(rs.next()){
                    po.setPaymxid(rs.getString("paymxid"));
                }
            }
        }finally{
            TransactionManager.closeTransaction();
        }
        return po;
    }
}

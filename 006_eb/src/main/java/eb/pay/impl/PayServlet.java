/*
 * Dispatches payment requests by the payop parameter. sp creates or reuses the order and forwards
 * to the configured provider-selection page, with payid set as a request attribute. pay opens an
 * attempt for provider tgs and then redirects. Unrecognised values go to the error page, which
 * receives the message URL-encoded in parameter e.
 */
package eb.pay.impl;

import eb.pay.PayService;
import eb.service.ServiceFactory;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 支付控制器.
 *
 */
public class PayServlet extends HttpServlet{
    private static final Log log=LogFactory.getLog(PayServlet.class);
    private static final String OP_SELECT_PROVIDER="sp";
    private static final String OP_PAY="pay";
    private static final String OP_CALLBACK="callb";
    
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        String op=req.getParameter("payop");
        if(OP_SELECT_PROVIDER.equals(op)){
            //选择支付方式
            String ddid=req.getParameter("ddid");
            String payDdid=req.getParameter("payddid");
            // ddlx and fee are parsed before the try block, so a missing or malformed value throws
            // from doPost instead of reaching the error page.
            short ddlx=Short.parseShort(req.getParameter("ddlx"));
            double fee=Double.parseDouble(req.getParameter("fee"));
            String ms=req.getParameter("ms");
            
            try {
                String payid=ServiceFactory.
                createService(PayService.class).createPayOrder(ddid, payDdid, ddlx, fee, ms);
                req.setAttribute("payid", payid);
                String url=PayServer.getSelectPayProviderPage();
                // forward happens on the server, so the selection page can read payid from the
                // request attribute.
                req.getRequestDispatcher(url).forward(req, resp);
            } catch (Exception e) {
                log.error("创建订单失败:"+ddid+","+fee,e);
                gotoError(resp,e.getMessage());
            } 
        }else if(OP_PAY.equals(op)){
            //执行支付
            String payid=req.getParameter("payid");
            // Only a missing payid is rejected here; any check of the id itself is left to
            // createPayOrderDetail.
            if(payid==null){
                gotoError(resp,"参数非法,没有设置支付ID");
                return;
            }
            // tgs is parsed without a guard, so a missing or non-numeric value throws out of
            // doPost.
            short tgs=Short.parseShort(req.getParameter("tgs"));
            
            String paymxid=null;
            try {
                paymxid = ServiceFactory.
                    createService(PayService.class).createPayOrderDetail(payid, tgs);
            } catch (Exception e) {
                log.error("创建订单记录失败",e);
                gotoError(resp,"创建订单记录失败:"+e.getMessage());
                return;
            }
            
            String url=null;
            // Only tgs values 3 and 1 have a redirect target. Any other value goes to the error
            // page after the attempt row has already been created.
            if(tgs==3){
                url="";
            }else if(tgs==1){
                url="";
            }else{
                log.error("不支持的支付类型:"+tgs);
                gotoError(resp,"不支持的支付类型:"+tgs);
                return;
            }
            resp.sendRedirect(url);
        }else if(OP_CALLBACK.equals(op)){
            //支付回调
        }else{
            gotoError(resp,"不支持的操作:"+op);            
        }
    }
    
    private void gotoError(HttpServletResponse resp,String msg) throws IOException{
        // String.valueOf turns a null message into the text null, so URLEncoder.encode never
        // receives null.
        resp.sendRedirect(PayServer.getPayErrorPange()+"?e="+URLEncoder.encode(String.valueOf(msg),"UTF-8"));
    }
}

/*
 * Keeps message attachments as files plus rows in im_msgobj. create inserts a row with status 0
 * and returns a new id. upload sets status 1, writes the multipart input to the file chosen by
 * MessageObjectFile, then sets status 2 with the stored length. Downloads accept only status 2;
 * they save a receive record, stream the file to the multipart output, and mark the record done.
 * The streams must be set through the setters before upload or download. Each database step runs
 * between openNoneTransaction and closeTransaction.
 */
package com.dortavo.jsxx.imc.service.impl;

import com.dortavo.jsxx.imc.bean.IM_MsgObj_Receive;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.imc.service.ObjectFileUploadClient;

import eb.dao.GeneralDAO;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.service.multipart.DownloadClient;
import eb.service.multipart.DownloadServer;
import eb.service.multipart.MultipartInputStream;
import eb.service.multipart.MultipartOutputStream;
import eb.service.multipart.UploadClient;
import eb.service.multipart.UploadServer;
import eb.session.SessionManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class MessageObjectServiceImpl implements MessageObjectService {
    /**
     * Shared SimpleDateFormat is not thread-safe; create formats with it while holding its lock.
     */
    private static final SimpleDateFormat FMT = new SimpleDateFormat("yyyyMMddHHmmssSSS");// 精确到毫秒，毫秒后6位序号

    /**
     * Source for upload; it must be set before upload or resumeUpload is called.
     */
    private MultipartInputStream          mis;
    /**
     * Destination for download; it must be set before download or resumeDownload is called.
     */
    private MultipartOutputStream         mos;

    @Override
    public String create(String mc, int objsize) throws Exception {
        try {
            TransactionManager.openNoneTransaction();
            Timestamp now = new Timestamp(System.currentTimeMillis());
            int xh = GeneralDAO.getInstance().genDateSerialNo("msgobj", 1);
            String objid;
            synchronized (FMT) {
                objid = FMT.format(new Timestamp(System.currentTimeMillis()));
            }
            // Left-pads the serial number to six digits: 42 becomes "000042". Values of 100000 or
            // more are appended as they are, so 1234567 adds seven digits.
            if (xh >= 100000)
                objid += xh;
            else if (xh >= 10000)
                objid += "0" + xh;
            else if (xh >= 1000)
                objid += "00" + xh;
            else if (xh >= 100)
                objid += "000" + xh;
            else if (xh >= 10)
                objid += "0000" + xh;
            else
                objid += "00000" + xh;

            String ext = null;
            // The condition idx > 0 means a name that only begins with a dot gets no extension.
            // "a.jpg" appends ".jpg" to the id and stores it in ex. A null mc throws.
            int idx = mc.lastIndexOf(".");
            if (idx > 0) {
                ext = mc.substring(idx);
                objid += ext;
            }

            String sql = "insert into im_msgobj(objid,mc,ex,zt,len,objsize,cjsj,cjr) values(?,?,?,?,?,?,?,?)";
            // New rows start at status 0 with length 0; the creator is the session user.
            SqlParam[] sps = SqlParam.genParams(objid, mc, ext, (short) 0, 0, objsize, now, SessionManager.getInstance().getUserid());
            GeneralDAO.getInstance().execute(sql, sps);
            return objid;
        } finally {
            TransactionManager.closeTransaction();
        }
    }

    @Override
    public boolean isUploadFinish(String objid) throws Exception {
        String sql = "select zt from im_msgobj where objid=?";
        SqlParam[] sps = SqlParam.genParams(objid);
        Short zt = GeneralDAO.getInstance().findObject(sql, sps, Short.class);
        // Only status 2 counts as finished. A missing row gives null, which returns false.
        if(zt!=null && zt.shortValue()==2)
            return true;
        else
            return false;
    }

    @Override
    public void upload(String objid, UploadClient client) throws Exception {
        upload(objid, false);
    }
    @Override
    public long getUploadPos(String objid) throws IOException {
        // isSave is false, so no directories are created when asking for the position of a partial
        // file.
        String path = MessageObjectFile.getObjFilePath(objid, false);
        return UploadServer.getFilePos(path);
    }
    @Override
    public void resumeUpload(String objid, ObjectFileUploadClient client)
            throws Exception {
        upload(objid, true);
    }
    
    /**
     * The order of steps matters. Status 1 and the start time are written first, then the file is
     * saved, then status 2, the length and the end time. If saveToFile throws, the row stays at
     * status 1 and isUploadFinish keeps returning false.
     */
    private void upload(String objid, boolean isResume) throws Exception {

        try {
            TransactionManager.openNoneTransaction();
            String sql = "update im_msgobj set zt=?,fskssj=? where objid=?";
            SqlParam[] sps = SqlParam.genParams((short) 1, new Timestamp(System.currentTimeMillis()), objid);
            GeneralDAO.getInstance().execute(sql, sps);

            String path = MessageObjectFile.getObjFilePath(objid, true);
            UploadServer server = new UploadServer(mis);
            // isResume tells the server whether to continue an existing file. The length it
            // returns is stored as len.
            long len = server.saveToFile(path, isResume);


            sql = "update im_msgobj set zt=?,len=?,fsjssj=? where objid=?";
            sps = SqlParam.genParams((short) 2, len, new Timestamp(System.currentTimeMillis()), objid);
            GeneralDAO.getInstance().execute(sql, sps);

        } finally {
            TransactionManager.closeTransaction();
        }
    }

    @Override
    public void download(String objid, DownloadClient client) throws Exception {
        // A full download is a resumed download from offset 0.
        resumeDownload(objid,0,client);
    }
    @Override
    public void resumeDownload(String objid, long pos, DownloadClient client)
            throws Exception {
        try {
            TransactionManager.openNoneTransaction();
            // An unfinished object throws before any receive record is saved.
            if (!this.isUploadFinish(objid)) {
                throw new Exception("未上传完成");
            }

            String userid = SessionManager.getInstance().getUserid();
            // 保存下载记录
            ServerBeanDAO dao = new ServerBeanDAO(IM_MsgObj_Receive.class);
            IM_MsgObj_Receive rec = new IM_MsgObj_Receive();
            rec.setObjid(objid);
            rec.setJsr(userid);
            rec.setJszt((short) 0);
            rec.setJskssj(new Timestamp(System.currentTimeMillis()));
            rec.setJsjssj(null);
            dao.save(rec, null);

            // 下载
            String path = MessageObjectFile.getObjFilePath(objid, false);
            // pos is the byte offset passed to the server for resuming.
            DownloadServer server = new DownloadServer(mos, pos);
            server.toClient(new FileInputStream(path), true);
            // 更新下载记录
            rec.setJszt((short) 1);
            rec.setJsjssj(new Timestamp(System.currentTimeMillis()));
            // Only the status and end-time columns are updated.
            dao.update(rec, new String[]{"jszt","jsjssj"});
        } finally {
            TransactionManager.closeTransaction();
        }
    }

    public void setMultipartInputStream(MultipartInputStream mis) {
        this.mis = mis;

    }

    public void setMultipartOutputStream(MultipartOutputStream mos) {
        this.mos = mos;
    }

    /**
     * Prints the current time in the id's timestamp format.
     */
    public static void main(String[] args) {
        System.out.println(FMT.format(new Timestamp(System.currentTimeMillis())));
    }


}

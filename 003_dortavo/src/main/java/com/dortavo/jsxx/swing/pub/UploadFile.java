/*
 * Mutable holder for one file to upload: its name, local path, size, objid and an uploaded flag,
 * each with a getter and setter and no checks.
 */
package com.dortavo.jsxx.swing.pub;

public class UploadFile {

    private String fileName;
    private String objid;
    /**
     * Starts false and changes only through setUploaded.
     */
    private boolean uploaded;
    private long fileSize;
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}

/*
 * Mutable bean for one task run log record; xm, nr and sj are plain get/set pairs with no
 * validation, so any of them may be null.
 */
package eb.service.task;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 任务运行log
 * 
 */
public class TaskLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private String xm;// 项目
    private String nr;// 内容
    private Timestamp sj;// 时间

    /**
     * 构造类方法<br>
     */
    public TaskLog() {
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public Timestamp getSj() {
        return sj;
    }

    public void setSj(Timestamp sj) {
        this.sj = sj;
    }

}

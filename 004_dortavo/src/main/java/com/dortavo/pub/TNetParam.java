/*
 * Keeps a list of network addresses plus one backup address and chooses which one to use, skipping
 * addresses whose failure count has reached the shared retry limit. A cursor index marks the
 * current address, and -1 means none has been chosen yet or, in select, reset and fail calls, the
 * backup. Recorded failures raise per-address counters and call the report hook once a count
 * reaches the threshold, up to a per-instance cap.
 */
package com.dortavo.pub;

public class TNetParam {
	public TNetAddr[] addrs = null;
	public TNetAddr backupAddr = null;
	// 是否正在使用备选地址 backupAddr（addrs 全部不可用时启用）
	public boolean isUseBackupAddr=false;
	public int curAddrXh=-1;
	public int failtimes=0;
	/**
	 * Static, so shared by every instance: an address is usable only while its failtimes is below
	 * this, so with 1 a single failure excludes it.
	 */
	public static int retrys=1;
	public int failtimesToReport=6;
	public int reportFailTimes=0;
	public int maxReportFailTimes=10;
	
	public IAutoReportFail reportFail=new TDefaultAutoReportFail();
	
	public TNetParam(){
		
	}
	public TNetParam(TNetAddr[] addrs){
		this.addrs=addrs;
	}
	public TNetParam(TNetAddr[] addrs,IAutoReportFail repfail){
		this.addrs=addrs;
		this.reportFail=repfail;
	}
	public TNetAddr[] getAddrs() {
		return addrs;
	}
	public void setAddrs(TNetAddr[] addrs) {
		this.addrs = addrs;
	}
	public void setAutoReportFail(IAutoReportFail p){
		this.reportFail=p;
	}
	public IAutoReportFail getAutoReportFail(){
		return this.reportFail;
	}
	/**
	 * Priority: keep the backup while it is in use and under the limit, then the next usable
	 * primary, then switch to the backup, and finally fall back to addrs[0] regardless of its
	 * count.
	 */
	public TNetAddr selectAvailableAddr(){
		if(isUseBackupAddr&&backupAddr!=null&&backupAddr.failtimes<retrys){
			return backupAddr;
		}
		if(addrs==null||addrs.length==0)return null;
		TNetAddr p=getNextAvailableAddr();
		if(p!=null){
			isUseBackupAddr=false;
			return p;
		}
		if(!isUseBackupAddr&&backupAddr!=null){
			isUseBackupAddr=true;
			return backupAddr;
		}
		curAddrXh=0;
		isUseBackupAddr=false;
		return addrs[curAddrXh];
	}
	
	public TNetAddr getAddr(){
		if(addrs==null||addrs.length==0)return null;
		if(curAddrXh==-1){
			curAddrXh=0;
		}
		// Brings the cursor back into range if addrs was replaced by a shorter array.
		curAddrXh=curAddrXh%addrs.length;
		return addrs[curAddrXh];
	}

	public TNetAddr getNextAddr(){
		if(addrs==null||addrs.length==0)return null;
		int oldXh=curAddrXh;
		// From -1 this yields index 0; with three addresses, index 2 wraps to 0.
		int k=(oldXh+1)%addrs.length;
		TNetAddr p=addrs[k];
		curAddrXh=k;
		return p;
	}
	
	/*
	 * 返回一个可用地址（failtimes<retrys）,如果返回了null,则表示没有可供选择的地址 
	 */
	public TNetAddr getNextAvailableAddr(){
		if(addrs==null||addrs.length==0)return null;
		// curAddrXh 可能为 -1，取模到数组范围内以保证循环一圈后结束
		int oldXh=(curAddrXh%addrs.length+addrs.length)%addrs.length;
		int k=oldXh;
		do{
			k++;
			k=k%addrs.length;
			TNetAddr p=addrs[k];
			if(p.failtimes<retrys){
				curAddrXh=k;
				return p;
			}
		}while(k!=oldXh);
		return null;
	}
	
	public TNetAddr selectAddr(int k,boolean reset){
		if(addrs==null) return null;
		// Picks the backup without moving the cursor or setting isUseBackupAddr; without a backup,
		// -1 clamps to 0 like other negatives.
		if(k==-1&&backupAddr!=null){
			if(reset)backupAddr.failtimes=0;
			return backupAddr;
		}
		if(k<0)k=0;
		if(k>=addrs.length)return null;
		if(reset)addrs[k].failtimes=0;
		curAddrXh=k;
		return addrs[k];
	}

	public void resetAddrs(){
		if(backupAddr!=null)backupAddr.failtimes=0;
		if(addrs==null)return;
		for(int i=0;i<addrs.length;i++){
			addrs[i].failtimes=0;
		}	
	}
	
	public void resetAddr(int k){
		if(addrs==null)return;
		if(k==-1){
			if(backupAddr!=null)backupAddr.failtimes=0;
			return;
		}
		if(k<0){
			k=0;
		}
		if(k>=addrs.length){
			return;
		}
		addrs[k].failtimes=0;
	}
	
	public void resetAddr(){
		if(curAddrXh==-1){
			curAddrXh=0;
		}
		resetAddr(curAddrXh);
	}
	
	public void setAddrFail(int k,final String msg){
		// Backup failures are not added to the overall failtimes counter.
		if(k==-1){
			if(backupAddr!=null){
				backupAddr.failtimes++;
				if(backupAddr.failtimes>=failtimesToReport&&reportFailTimes<maxReportFailTimes){
					reportFailTimes++;
					if(reportFail!=null){
						reportFail.reportFail(getReportMsg(-1)+" "+msg);
					}
				}
			}
			return;
		}
		if(addrs==null)return;
		if(k>=addrs.length)return;
		if(k<0)return;
		addrs[k].failtimes++;
		failtimes+=1;
		// Every further failure past the threshold reports again until reportFailTimes reaches
		// maxReportFailTimes.
		if(addrs[k].failtimes>=failtimesToReport&&reportFailTimes<maxReportFailTimes){
			reportFailTimes++;
			if(reportFail!=null){
				reportFail.reportFail(getReportMsg(k)+" "+msg);
			}
		}
	}
	public void setAddrFail(final String msg){
		if(isUseBackupAddr){
			setAddrFail(-1,msg);
			return;
		}
		// A cursor never set counts the failure against index 0.
		if(curAddrXh==-1){
			curAddrXh=0;
		}
		setAddrFail(curAddrXh,msg);
	}
	public void reset(){
		failtimes=0;
		reportFailTimes=0;
		curAddrXh=-1;
	}
	public String getReportMsg(int addrXh){
		if(addrXh==-1&&backupAddr!=null){
			return this.backupAddr.getAddr();
		}
		// An out-of-range index, or -1 with no backup, gives an empty string.
		if(addrXh<0||addrXh>=addrs.length){
			return "";
		}
		TNetAddr p=addrs[addrXh];
		if(p==null)return "";
		return p.getAddr();
	}
}

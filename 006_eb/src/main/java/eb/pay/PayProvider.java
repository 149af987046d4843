/*
 * Serializable record of one payment provider: its code, name, account, keys, callback URLs, scene
 * type and free-form extra settings in qtxx. getQtxx(key) parses qtxx as JSON on first use and
 * keeps the map in a transient field. That map is not part of the serialized state and is rebuilt
 * when it is needed.
 */
package eb.pay;

import eb.io.Serializable;
import eb.service.json.JsonStringMap;

import java.util.Map;

/**
 * 支付提供者也就是通道商，用于通道商管理
 */
public class PayProvider implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Provider codes held in tgsbh and in PayDetail's tgsbh.
	 */
	public static final short TGS_YL=1;//银联
	public static final short TGS_KQ=2;//快钱
	public static final short TGS_ZFB_WEB=3;//支付宝网页支付
	public static final short TGS_ZFB_APP=4;//支付宝APP支付
	public static final short TGS_WX=5;//微信
	/**
	 * Scene codes held in cty.
	 */
	public static final short CTY_WEB=1;//网页支付
	public static final short CTY_APP=2;//APP支付
	private short tgsbh;//通道商编号(INT)
	private String mc;//名称(NAME)
	private String zh;//帐号(NAME)
	private String my;//密钥(NAME)
	private String qtxx;//其它信息(CONTENT)
	private String bz;//备注(CONTENT)
	private short cty;//场景类型:1网页支付，2APP支付
	private String notify_url;
	private String return_url;
	private String my2;
	private transient Map<String,String> mQtxx;
	
	/**
	 * 按key获取qtxx中的值，qtxx为JSON格式，外层的{}可以省略
	 */
	public String getQtxx(String key){
		// A null qtxx returns null and leaves the map unset, so a later call parses again.
		if(mQtxx==null){
			if(qtxx==null)return null;
			// Text already in braces is parsed as is; otherwise braces are added, so "a":"1"
			// becomes {"a":"1"} before parsing.
			if(qtxx.startsWith("{")&&qtxx.endsWith("}")){
				mQtxx=new JsonStringMap(qtxx);	
			}else{
				mQtxx=new JsonStringMap("{"+qtxx+"}");
			}
		}
		return mQtxx.get(key);
	}
	
	public short getTgsbh() {
		return tgsbh;
	}
	public void setTgsbh(short tgsbh) {
		this.tgsbh = tgsbh;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getZh() {
		return zh;
	}
	public void setZh(String zh) {
		this.zh = zh;
	}
	public String getMy() {
		return my;
	}
	public void setMy(String my) {
		this.my = my;
	}
	public String getQtxx() {
		return qtxx;
	}
	public void setQtxx(String qtxx) {
		this.qtxx = qtxx;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public short getCty() {
		return cty;
	}
	public void setCty(short cty) {
		this.cty = cty;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getReturn_url() {
		return return_url;
	}

	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}

	public String getMy2() {
		return my2;
	}

	public void setMy2(String my2) {
		this.my2 = my2;
	}
}

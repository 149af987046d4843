package eb.service.barcode;

/**服务-二维码登录相关接口*/
public interface BarcodeLoginService {
	/**二维码登录确认操作 返回成功的条数*/
	public int bcodeLogin(String desBarcode,String userid) throws Exception;
	
	/**扫描二维码后 获取userid */
	public String getBcodeLoginUser(String uuid) throws Exception;
}

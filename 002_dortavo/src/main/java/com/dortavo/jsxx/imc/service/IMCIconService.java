package com.dortavo.jsxx.imc.service;

import com.dortavo.jsxx.imc.bean.IM_Icon;

import eb.service.Service;

import java.util.List;
import java.util.Map;

/**
 * 个人头像管理服务
 *
 */
public interface IMCIconService extends Service {
	
	/**
	 * 上传个人图像
	 * @param userId 用户ID
	 * @param contents 图像数据
	 * @param iconType 图像文件类型
	 * @return
	 * @throws Exception
	 */
	IM_Icon uploadMyIcon(String userId,byte[] contents,String iconType) throws Exception;
	
	/**
	 * 设置头像
	 */
	IM_Icon selectMyIcon(String userId,String iconId) throws Exception;
	
	/**
	 * 获取我的默认头像及自定义头像集合
	 * @param userId
	 * @return 头像信息集合
	 */
	List<IM_Icon> getMyOptionIcons(String userId) throws Exception;
	
	/**
	 * Returns the icon record for one user. The sibling methods keep the icon id per user
	 * separately, so a caller resolving many users should batch through listUserIconid and
	 * listIcon rather than call this per user.
	 */
	IM_Icon getMyIcon(String userId) throws Exception;
	
	/**
	 * 获取头像信息集合
	 * @param iconIds 头像ID集合
	 * @return 头像信息集合
	 */
	List<IM_Icon> listIcon(List<String> iconIds) throws Exception;
	
	/**
	 * 获取用户头像配置
	 * @param userIds 用户ID集合
	 * @return 用户头像ID配置集合
	 */
	Map<String, String> listUserIconid(List<String> userIds) throws Exception;
}

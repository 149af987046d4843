package com.dortavo.user.server;

/**
 * 用户信息查询接口（可通过自定义接口，针对不同学校，返回不同的用户信息）
 *
 */
public interface IUserMsgGetter extends eb.user.IUserMsgGetter{
}

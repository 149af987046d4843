package eb.dao;

import eb.service.multipart.MultipartResponseClient;

/**
 * 查询的客户端回调
 */
public interface MultipartQueryClient extends MultipartResponseClient {
}

package com.torderix.yisdk.ddh;

import java.util.Map;

/**
 * DDH 助手请宿主向 DDH 服务端取信息。
 */
public interface IGetInfoFromDDHServer {

    void needGetInfoFromDDHServer(Map<String, String> messageMap);
}

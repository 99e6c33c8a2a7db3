package com.belvarix.wisdomlaw.value;

/**
 * 全局配置
 */
public class Config {
    /**
     * 服务器接口地址: the system property "wisdomlaw.server" points it at another server.
     */
    public static String SERVER_URL = System.getProperty("wisdomlaw.server", "http://127.0.0.1:8080/");

    public static String _network = "";//网络类型
    public static String _uuid = "";//设备号
    public static String currentCity;//当前城市
    public static String currentCityid;//当前城市编码
    public static String REFUND_ID = "1";//1 仅退款 2 退货
}

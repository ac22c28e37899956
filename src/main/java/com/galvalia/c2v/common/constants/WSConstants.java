/*
 * Gathers the values used to reach the web service: customer codes, host, scheme and ports, a
 * timeout, service paths and method names, URL sets, and result codes. Error codes come in
 * matching string and int forms; for example, timeout is both "-1000" and -1000, so a change to
 * one must be made to the other. INNER_CLASS_SEPARATOR is read by CommonEnum to strip the outer
 * class name from nested class names. WS_PASSWORD, GPSAC_WEB_SERVICE_NAMESPACE, writeLog and
 * LOGTEXT are not final and can be changed at runtime.
 */
package com.galvalia.c2v.common.constants;

/**
 * C2V_WS的常量
 */
public class WSConstants {
    /**
     * Java names a nested class as outer name, "$", then inner name. CommonEnum cuts at the last
     * "$", so changing this value breaks its reflective lookups.
     */
    public static final String INNER_CLASS_SEPARATOR = "$";

    /**
     * 鉴权服务相关
     */
    public static final String CUSTOMER_CODE = "CID18012NACN";
    public static final String CUSTOMER_CODE_COMM = "common";
    //服务器上传验证信息
    public static String WS_PASSWORD = "WS_PASSWORD_PLACEHOLDER";
    //百度定位间隔时间
    public static final int BAIDU_SCAN_SPAN = 10000;
    /**
     * The value ends with "language=", so a language code is appended directly, with no extra
     * separator.
     */
    public static final String UID_URL = "https://www.service.example/admin/staticresource/checksninit?language=";//服务器校验UID
    
    //默认头部
    public static final String GPSAC_WEB_SERVICE_HOST_PREFIXTMP = "www.service.example";
    /**
     * The scheme and the HTTPS port are strings while the HTTP port is an int, so code that builds
     * an address must convert whichever type it needs.
     */
    public static final String WEBSERVICE_TYPE = "https";
    public static final String GPSAC_WEB_SERVICE_HTTPS_PORT = "443";
    public static final int GPSAC_WEB_SERVICE_HTTP_PORT = 80;

    public static String GPSAC_WEB_SERVICE_NAMESPACE = "http://webservice.smartphone.common.c2v.galvalia.com/";

    
    /**
     * Each of the three URL groups has a base value plus NFC and QR code variants for the positive
     * and the _FALSE outcome, and callers must use the exact field names.
     */
    public static final String URL_ONE = "https://www.shop.example/qr/";
    public static final String URL_ONE_NFC = "http://www.163.com";
    public static final String URL_ONE_NFC__FALSE = "http://www.360.com";
    public static final String URL_ONE_QRCODE = "http://www.baidu.com";
    public static final String URL_ONE_QRCODE_FALSE = "http://www.360.com";
    
    public static final String URL_TWO = "http://www.baidu.com";
    public static final String URL_TWO_NFC = "http://www.163.com";
    public static final String URL_TWO_NFC_FALSE = "http://www.360.com";
    public static final String URL_TWO_QRCODE = "http://www.baidu.com";
    public static final String URL_TWO_QRCODE_FALSE = "http://www.360.com";
    
    public static final String URL_THREE = "http://www.baidu.com";
    public static final String URL_THREE_NFC = "http://www.163.com";
    public static final String URL_THREE_NFC_FALSE = "http://www.360.com";
    public static final String URL_THREE_QRCODE = "http://www.baidu.com";
    public static final String URL_THREE_QRCODE_FALSE = "http://www.360.com";
    
    public static final int TIME_OUT = 10000;

    /**
     * 错误码
     */
    public static final int WEB_SERVICE_SUCCESS = 0;
    /**
     * These ints match the codes of CommonEnum.WEBSERVICE_RESULT ("0" and "1") by value only, and
     * -1 adds a third outcome that the enum does not have.
     */
    public static final int WEB_SERVICE_FAIL = 1;
    public static final int WEB_SERVICE_EXCEPTION = -1;

    /**
     * 错误信息
     */
    //任务超时
    public static final String WEB_SERVICE_ERROR_TIME_OUT = "-1000";
    //任务执行错误
    public static final String WEB_SERVICE_ERROR_CODE_EXCEPTION = "-1001";
    //正常返回
    public static final String WEB_SERVICE_ERROR_CODE_NOMER = "0";
    //遭遇疑义自动停止
    public static final String WEB_SERVICE_ERROR_TIMEOUT = "-1003";
    //已是最新版本
    public static final String WEB_SERVICE_ERROR_NEW_UPDATE = "-1004";
    //权限秘钥有误
    public static final String WEB_SERVICE_ERROR_PASSWORD = "-1005";

    /**
     * 错误码
     */
    public static final int WEB_SERVICE_ERROR_TIME_OUT_INT = -1000;
    //任务执行错误
    public static final int WEB_SERVICE_ERROR_CODE_EXCEPTION_INT = -1001;

    //根节点名
    public static final String WS_ROOT_NAME = "C2V_WS";


    /**
     * 调用的WEB SERVICE URL
     */
    public static final String WEB_SERVICE_COMMON = "webService/CommWebService";
    /**
     * Only the entries that start with "webService/" hold a path segment; the others are bare
     * names without a slash.
     */
    public static final String WEB_SERVICE_NCODESERVICE = "nCodeAuth";
    public static final String WEB_SERVICE_MTHOD_VISITE = "pageVisit";
    public static final String WEB_SERVICE_MTHOD_FEEDBACK = "feedBack";
    public static final String WEB_SERVICE_AUTH = "webService/TagAuthWebService";
    public static final String WEB_SERVICE_AUTH_RESULT = "insertNCodeAuthResult";
    public static final String WEB_SERVICE_COMMONSERVICE_LASTVERSION = "findLastVersion";
    public static final String WEB_SERVICE_PRODUCTCODESERVICE = "getProductName";

    /**
     * 日志
     */
    public static boolean writeLog = true;
    /**
     * Starts empty and is public static and mutable, so any text stored here is shared by every
     * reader for the life of the process.
     */
    public static String LOGTEXT = "";

    /**
     * bugly 应用ID
     */
    public final static String BUGLY_APPID = "BUGLY_APP_ID_PLACEHOLDER";
}

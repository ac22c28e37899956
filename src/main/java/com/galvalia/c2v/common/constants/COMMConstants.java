/*
 * Holds app-wide constants as plain strings and ints: fully qualified activity class names, string
 * keys, and status codes for updates, network, NFC and dialogs. Activity targets are only
 * class-name strings, so renaming an activity class does not update them, and some pairs hold the
 * same class name (TARGETACTIVITY_PROOF and TARGETACTIVITY_URL_PROOF, TARGETACTIVITY_FAKE and
 * TARGETACTIVITY_URL_FAKE). Only the update flags, POSITIONTYPE_BAIDU, TOAST_TIME and the four
 * dialog result codes are final. Every other field is public static and can be reassigned at
 * runtime, and that change is seen by each later reader.
 */
package com.galvalia.c2v.common.constants;

public class COMMConstants {
    /**
     * Both update flags are strings, so a check must use equals; a numeric 0 read from a response
     * has to be turned into text before it can match.
     */
    public final static String FORCEUPDATE = "0";//强制更新
    public final static String FORCEUPDATE_NOT = "1";//非强制更新
    public final static String POSITIONTYPE_BAIDU = "0";
    public final static int TOAST_TIME = 1;

    /**
     * NFC启动画面
     */
    public static String TARGETACTIVITY_NFC_START = "com.galvalia.c2v.common.activity.NfcStartActivity";

    /**
     * 验证展示画面
     */
    public static String TARGETACTIVITY_PROOF = "com.galvalia.c2v.common.activity.ProofActivity";

    /**
     * 非验证
     */
    public static String TARGETACTIVITY_FAKE = "com.galvalia.c2v.common.activity.FakeActivity";

    /**
     * 设定画面
     */
    public static String TARGETACTIVITY_SETTING = "com.galvalia.c2v.common.activity.SettingActivity";

    /**
     * 关于验证
     */
    public static String TARGETACTIVITY_ABOUT = "com.galvalia.c2v.common.activity.AboutActivity";

    /**
     * 首页
     */
    public static String TARGETACTIVITY_URL_HOMEPAGE = "com.galvalia.c2v.common.activity.MainActivity";

    /**
     * 利用规约
     */
    public static String TARGETACTIVITY_URL_AGREEMENT = "com.galvalia.c2v.common.activity.AgreementActivity";

    /**
     * N字码
     */
    public static String TARGETACTIVITY_URL_NCODE = "com.galvalia.common.zxing.CaptureActivity";

    /**
     * 验证
     */
    public static String TARGETACTIVITY_URL_PROOF = "com.galvalia.c2v.common.activity.ProofActivity";

    /**
     * 非验证
     */
    public static String TARGETACTIVITY_URL_FAKE = "com.galvalia.c2v.common.activity.FakeActivity";

    /**
     * ncode验证结果
     */
    public static String TARGETACTIVITY_URL_RESULT = "com.galvalia.c2v.common.activity.ResultActivity";

    /**
     * 语言切换
     */
    public static String TARGETACTIVITY_URL_LANG = "com.galvalia.c2v.common.activity.LanguageActivity";

    /**
     * 用户利用协约
     */
    public static String TARGETACTIVITY_URL_PROTOCOL = "com.galvalia.c2v.common.activity.ProtocolActivity";

    /**
     * アプリ使用辅助
     */
    public static String TARGETACTIVITY_URL_HELP = "com.galvalia.c2v.common.activity.HelpActivity";

    /**
     * 版本号
     */
    public static String TARGETACTIVITY_URL_VERSION = "com.galvalia.c2v.common.activity.VersionActivity";

    /**
     * ご意见
     */
    public static String TARGETACTIVITY_URL_FEEDBACK = "com.galvalia.c2v.common.activity.FeedbackActivity";

    /**
     * 特产品验证
     */
    public static String TARGETACTIVITY_URL_NCODEPROOF = "com.galvalia.c2v.common.activity.NCodeProofActivity";

    /**
     * 特产品非验证
     */
    public static String TARGETACTIVITY_URL_NCODEFAKE = "com.galvalia.c2v.common.activity.NCodeFakeActivity";

    /**
     * N字码注册提醒画面
     */
    public static String TARGETACTIVITY_URL_NCODEREMIND = "com.galvalia.c2v.common.activity.NCodeRemindActivity";

    /**
     * 获取系统语言
     */
    public static String LANG_AUTO = "LANG_AUTO";

    /**
     * 获取当前位置
     */
    public static String PARAM_KEY_LOCATION = "paramKeyLocation";

    /**
     * 获取当前位置
     */
    public static String PARAM_KEY_GAODE_LOCATION = "paramKeyGaodeLocation";

    /**
     * 获取当前位置返回值
     */
    public static String PARAM_KEY_RLOCATION = "paramKeyLocationResult";

    /**
     * 获取当前手机编号
     */
    public static String PARAM_KEY_IMEI = "paramKeyImei";

    /**
     * 获取当前手机编号返回值
     */
    public static String PARAM_KEY_RIMEI = "paramKeyImeiResult";

    /**
     * 判断手机是否支持NFC
     */
    public static String PARAM_KEY_JUDGENFC = "paramKeyJudgeNFC";

    /**
     * 判断手机是否支持NFC返回值
     */
    public static String PARAM_KEY_RJUDGENFC = "paramKeyJudgeNFCResult";


    /**
     * 判断网络连接状态
     */
    public static String PARAM_KEY_NETCONNECT = "paramKeyNetConnect";

    /**
     * 判断网络连接状态返回值
     */
    public static String PARAM_KEY_RNETCONNECT = "paramKeyNetConnectResult";

    /**
     * 传递URL
     */
    public static String BUNDLE_WEBVIEW = "PARAM_WEBVIEW";

    /**
     * 传递消息
     */
    public static String PARAM_KEY_MSG = "Msg";

    /**
     * 传递选择后的语言
     */
    public static String BUNDLE_DATA_SELECTED_DATA = "PARAM_DATA_SELECTED_DATA";

    /**
     * The three network states are distinct strings, so code that classifies connectivity must
     * test each one; a value that matches none of them, for example null, is none of the listed
     * states.
     */
    public static String NET_WIFI = "0";//WIFI
    public static String NET_MOBEL = "1";//移动网络
    public static String NET_NOT_OPEN = "-1";//网络未开启


    public static String BAIDU_COORTYPE = "bd09ll";



    /**
     * Only the opened state is "0" and both other states are negative, so code that only needs to
     * know whether NFC is usable can test for "0" alone.
     */
    public static String NFC_NOTEXIT = "-1";//NFC不存在
    public static String NFC_OPENED = "0";//NFC已开启
    public static String NFC_NOT_OPENED = "-2";//NFC未开启



    /*dialog相关参数*/
    public static int DIALOG_THEME = 2;//宽度比

    /**
     * These two are negative (-1 and -2) while the confirm codes below are positive (1 and 2), so
     * one handler that receives both kinds of result can tell all four apart.
     */
    public final static int CHANGE_DO_DIALOG_SAVE = -1;//此修改未进行保存你是否需要保存
    public final static int CHANGE_DO_DIALOG_CANCLE = -2;//此修改未进行保存你是否需要保存

    /**
     * Confirm results are ints, unlike the string codes above, so they are compared with == rather
     * than equals.
     */
    public final static int CONFIRM_DIALOG_OK = 1;
    public final static int CONFIRM_DIALOG_CANCEL = 2;

    //条码
 	public static String BARCODE_TYPE_CODE_128 = "CODE_128";                    	//Indicates Code 128 barcode format.
    

}

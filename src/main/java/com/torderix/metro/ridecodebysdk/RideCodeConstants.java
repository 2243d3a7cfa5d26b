/*
 * Holds string constants for the ride-code flow: navigation targets, module codes, and result and
 * error codes grouped by the source that returns them. Callers compare a returned code against
 * these strings, so only text equality matters and the values carry no order. Several values
 * repeat across groups, so a code has to be checked against the group of the source that produced
 * it.
 */
package com.torderix.metro.ridecodebysdk;

public class RideCodeConstants {

    /**
     * Some targets here are bare page names and others are full scheme-style URIs.
     */
    public static final String URL_REPAYMENT                = "BWTRepaymentPage";
    public static final String URL_ADD_BANK_CARD            = "msx://m.app.example/authid/addcard";// 添加银行卡
    public static final String URL_REAL_NAME                = "msx://m.app.example/authid/4e";// 实名认证
    public static final String URL_PAY_ORDER                = "msx://m.app.example/wallet/payorder";// 补缴跳转
    /**
     * Unlike its neighbours this field is not final, so it can be reassigned at run time, and
     * every reader then sees the new value.
     */
    public static String URL_MY_TRIP                        = "BWTTravelListPage";
    public static final String URL_SET_PAY_WAY              = "BWTPaymentManagement";
    public static final String URL_WEBVIEW                  = "msx://m.app.example/webview/ui";

    public static final String URL_CHARGE_METER             = "msx://m.app.example/wallet/cardmeal";// 次卡充值
    public static final String URL_CHARGE_MONEY             = "msx://m.app.example/wallet/moneymeal";// 金额充值
    /**
     * Module codes are kept as strings, not numbers, so they are matched by text.
     */
    public static final String MODULE_CODE_METER            = "30000000403";
    public static final String MODULE_CODE_MONEY            = "30000000203";
    public static final String MODULE_CODE_PAY_ORDER        = "10000010603";

    /**
     * The codes below compare as text, so zero padding counts: 0007 never equals 7.
     */
    public static final String ERR_CODE_SERVER_ERR          = "1101";   // 异常，其他未分类
    public static final String ERR_CODE_NO_BALANCE          = "1102";   // 余额不足
    public static final String ERR_CODE_UNPAY_LIMIT         = "1103";   // 有未支付订单
    public static final String ERR_CODE_TRIP_NOT_CLOSE      = "1104";   // 有未结束行程

    public static final String ERR_CODE_NEED_ADD_BANKCARD   = "1110";   // 需要添加银行卡
    public static final String ERR_CODE_NEED_RECHARGE       = "1111";   // 待充值
    public static final String ERR_CODE_NEED_RECHARGE_CARD  = "1112";   // 需要充值
    public static final String ERR_CODE_TRIP_LIMIT          = "1113";   // 通勤用户，乘次用户限制乘坐
    /**
     * Shares the value 1103 with ERR_CODE_UNPAY_LIMIT, so a returned 1103 matches both constants
     * and equality alone cannot tell them apart.
     */
    public static final String ERR_CODE_NOT_PAY             = "1103";   // 没有交易，返回提示用户补缴
    public static final String ERR_CODE_NO_PAY_WAY          = "1188";   // 尚未设置支付方式

    public static final String ERR_CODE_SYSTEM_ERR          = "9999";   // sdk系统异常
    /**
     * The values 0006 and 0007 reappear in RIDE_ERROR_TAIYUAN with different meanings there.
     */
    public static final String ERR_CODE_BIZ_SERVICE_NOT_FOUND = "0007";   // 交易业务异常
    public static final String ERR_CODE_BIZ_NOT_FOUND         = "0006";   // 交易楼号查找异常
    public static final String ERR_CODE_BIZ_SYSTEM_ERR        = "0010";   // 交易系统异常

    /**
     * Mixes four-digit codes with RISK_-prefixed ones. RISK_10051, RISK_10053 and RISK_10056 are
     * the same strings as entries in RISK_ERROR_CODE, and 1001 equals
     * RIDE_SDK_ERR_CODE.USER_NOT_AUTH.
     */
    public static class RIDE_ERROR_TAIYUAN{
        public static final String ERROR_CODE_UNKNOWN          = "0004";   // 预搭乘错误码：未知
        public static final String ERROR_CODE_SYSTEM           = "0006";   // 预搭乘错误码：系统错误
        public static final String ERROR_CODE_OVERDRAFT        = "RISK_10051";   // 预搭乘错误码：行中拦截，用户累计欠费超限
        public static final String ERROR_CODE_NO_PAYMENT       = "RISK_10056";   // 预搭乘错误码：行中拦截，缺少支付通道
        public static final String ERROR_CODE_RESTRICTED       = "0007";   // 预搭乘错误码：系统暂停服务，请稍后重试
        public static final String ERROR_CODE_BLACK_LIST       = "RISK_10060";   // 预搭乘错误码：用户在黑名单内，请联系客服了解详情
        public static final String ERROR_CODE_UNSIGNING        = "RISK_10053";   // 扫码之前未签署无感支付协议错误
        public static final String ERROR_CODE_NO_AUTH_INFO     = "1001";   // 未进行实名认证错误
        public static final String ERROR_CODE_UNKNOWN_ACCOUNT  = "1002";   // 未知的账号，账号信息未注册过
    }

    /**
     * Five-digit SDK result codes, where 10000 alone means success; USER_NOT_AUTH is the only
     * four-digit entry.
     */
    public static class RIDE_SDK_ERR_CODE{
        public static final String SUCCESS                  = "10000";      //	成功
        public static final String NET_ERROR                = "10001";      //	网络异常
        public static final String SERVER_ERROR             = "10002";      //	服务器异常
        public static final String ILLEGAL_REQUEST          = "10003";      //	非法的请求。因 SIGN 鉴权失败而不能完成加载
        public static final String PARAMETER_ERROR          = "10004";      //	SDK 调用参数有误（如空指针、缺少必须参数、参数格式错误等）
        public static final String INIT_FAIL                = "10005";      //	SDK 安全组件初始化失败
        public static final String SDKAUTH_FAIL             = "10006";      //	SDKAUTH 失败，表示因参数或鉴权问题需要重新调用 SDKAUTH接口
        public static final String USER_NOT_FOUND           = "10007";      //	未找到用户
        public static final String USER_NOT_AUTH            = "1001";      //	用户没有实名认证
        public static final String CREATE_OFFLINECODE_FAIL  = "20001";      //	生成无网码失败
        public static final String GET_CITYS_FAIL           = "30001";      //	获取开通城市,城市区域错误
        public static final String RULE_FAIL                = "40001";      //	请求规则失败
        public static final String CLOCK_FAIL               = "50001";      //	动态库加载时钟错误

    }

    /**
     * Every code in this group starts with the RISK_ prefix followed by five digits, so the prefix
     * marks the group before any specific entry is matched.
     */
    public static class RISK_ERROR_CODE {
        public static final String ERR_CODE_SERVER_ERR      = "RISK_10050";   // 异常，其他未分类
        public static final String ERR_CODE_UNPAY_LIMIT     = "RISK_10051";   // 累计欠费超限额
        public static final String ERR_CODE_TRIP_LIMIT      = "RISK_10052";   // 无法获取用户是否签署无感协议信息
        public static final String ERR_CODE_PAYWAY_LIMIT    = "RISK_10053";   // 扫码之前未签署无感支付协议
        public static final String ERR_CODE_BALANCE_LIMIT   = "RISK_10054";   // 乘次用户账户余额暂未充值且近1个月在地铁有刷卡记录 收到此code后跳转乘次用户账户充值页面
        public static final String ERR_CODE_TIMES_LIMIT     = "RISK_10055";   // 乘次用户未充值乘次账户且近1个月在地铁内无刷卡记录
        public static final String ERR_CODE_CHANNEL_LIMIT   = "RISK_10056";   // 支付渠道不足
        public static final String ERR_CODE_DIGITAL_LIMIT   = "RISK_10057";   // 此城市暂未接入数字人民币业务
        public static final String ERR_CODE_TICKET_LIMIT    = "RISK_10058";   // 车票不足

        // 行中状态拦截码
        public static final String ERROR_CODE_TRIP_UNPAY    = "RISK_10067";   // 行中拦截，行程已支付,账单未支付
    }

    /**
     * A key and its two allowed values, marking whether a request came from JavaScript or native
     * code.
     */
    public static final String CODE_FROM_KEY                = "codefrom";
    public static final String CODE_FROM_JS                 = "js";
    public static final String CODE_FROM_NATIVE             = "native";

}

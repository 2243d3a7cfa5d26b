/*
 * Keeps the ride-code configuration as static, process-wide state: feature switches, display mode,
 * card details and two sets of app credentials. Each field is read and written through plain
 * static getters and setters with no checks. A value set anywhere is seen by every later reader,
 * and credentials stay null until their setter runs. Only getRishCode and isDisplayModeNormal
 * derive a value instead of returning a field directly.
 */
package com.torderix.metro.ridecodebysdk;

public class RideCodeManager {

    /**
     * Kept as a string and not tied to multichannel; setting one does not change the other.
     */
    private static String mApplicationType = "1";//应用类型 1 主版（默认值） 0 多渠道
    private static final String RISK_CODE_S = "QR_RISK_S";
    private static final String RISK_CODE_M = "QR_RISK_M";

    /**
     * Off by default; like the other switches, it is only stored here and read back through its
     * getter.
     */
    private static boolean checkNet = false;  //是否通过网络请求风控信息

    private static boolean multichannel = true; //是否多渠道版本

    private static boolean checkNFC = true;     //是否校验nfc

    private static boolean openYISDK = true;     //是否开启hce

    private static boolean FLAG_BULETOOTH = false;//蓝牙闭屏码
    private static boolean mDebugMode;//是否打印api相关log
    private static boolean FLAG_SECURE = true;//是否屏蔽录屏
    /**
     * Starts at mode_small, so isDisplayModeNormal returns false until the mode is set to
     * mode_normal.
     */
    private static int qrCodeDisplayMode = DISPLAYMODE.mode_small;//乘车码展示模式

    /**
     * The plain set and the YiSDK set are stored separately and never fall back to each other.
     */
    private static String appId;
    private static String appKey;
    private static String platPublicKey;
    private static String appIdYiSDK;
    private static String appKeyYiSDK;
    private static String platPublicKeyYiSDK;

    private static String cardId;
    private static String cardName;

    private static boolean isNewApi = false;
    /**
     * Stored as a string and returned unchanged; setServiceScope accepts any value, including
     * null.
     */
    private static String serviceScope = "0100";

    public static boolean isCheckNet() {
        return checkNet;
    }

    public static void setCheckNet(boolean checkNet) {
        RideCodeManager.checkNet = checkNet;
    }

    public static boolean isOpenYISDK(){
        return  openYISDK;
    }

    public static void setOpenYISDK(boolean open){
        openYISDK = open;
    }

    public static boolean isCheckNFC(){
        return  checkNFC;
    }

    public static void setCheckNFC(boolean check){
        checkNFC = check;
    }

    public static boolean isMultichannel(){
        return  multichannel;
    }

    public static void setMultichannel(boolean _multichannel){
        multichannel = _multichannel;
    }

    public static void setApiNew(boolean newApi){
        isNewApi = newApi;
    }

    public static boolean isNewApi(){return isNewApi;};

    /**
     * Example: with multichannel at its default of true this returns QR_RISK_M; after
     * setMultichannel(false) it returns QR_RISK_S.
     */
    public static String getRishCode(){return multichannel ? RISK_CODE_M : RISK_CODE_S;}

    public static String getCardId() {
        return cardId;
    }

    public static String getServiceScope() { return serviceScope; }

    public static void setServiceScope(String scope) { serviceScope = scope; }

    public static void setCardId(String _cardId) {
        cardId = _cardId;
    }

    public static String getCardName() {
        return cardName;
    }

    public static void setCardName(String _cardName) {
        cardName = _cardName;
    }
    public static boolean isDebugMode() {
        return mDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public static boolean isFlagSecure() {
        return FLAG_SECURE;
    }

    public static void setFlagSecure(boolean flagSecure) {
        FLAG_SECURE = flagSecure;
    }

    public static int getQrCodeDisplayMode() {
        return qrCodeDisplayMode;
    }

    /**
     * Only an exact match with mode_normal (0) counts; mode_small and any other integer yield
     * false.
     */
    public static boolean isDisplayModeNormal(){
        boolean isNormal = false;
        if (qrCodeDisplayMode == DISPLAYMODE.mode_normal){
            isNormal = true;
        }
        return isNormal;
    }

    /**
     * No range check: any int is stored, and isDisplayModeNormal treats everything but mode_normal
     * as not normal.
     */
    public static void setQrCodeDisplayMode(int qrCodeDisplayMode) {
        RideCodeManager.qrCodeDisplayMode = qrCodeDisplayMode;
    }

    public static boolean isFlagBuletooth() {
        return FLAG_BULETOOTH;
    }

    public static void setFlagBuletooth(boolean flagBuletooth) {
        FLAG_BULETOOTH = flagBuletooth;
    }


    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        RideCodeManager.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        RideCodeManager.appKey = appKey;
    }

    public static String getPlatPublicKey() {
        return platPublicKey;
    }

    public static void setPlatPublicKey(String platPublicKey) {
        RideCodeManager.platPublicKey = platPublicKey;
    }

    public static String getApplicationType() {
        return mApplicationType;
    }
    public static void setApplicationType(String applicationType) {
        RideCodeManager.mApplicationType = applicationType;
    }

    public static String getAppIdYiSDK() {
        return appIdYiSDK;
    }

    public static void setAppIdYiSDK(String appIdYiSDK) {
        RideCodeManager.appIdYiSDK = appIdYiSDK;
    }

    public static String getAppKeyYiSDK() {
        return appKeyYiSDK;
    }

    public static void setAppKeyYiSDK(String appKeyYiSDK) {
        RideCodeManager.appKeyYiSDK = appKeyYiSDK;
    }

    public static String getPlatPublicKeyYiSDK() {
        return platPublicKeyYiSDK;
    }

    public static void setPlatPublicKeyYiSDK(String platPublicKeyYiSDK) {
        RideCodeManager.platPublicKeyYiSDK = platPublicKeyYiSDK;
    }

    /**
     * These fields are static but not final, so reassigning mode_normal changes the value
     * isDisplayModeNormal compares against.
     */
    public static final class DISPLAYMODE{
        public static int mode_small = 1;           //加强模式，防黄牛
        public static int mode_normal = 0;          //普通模式
    }
}

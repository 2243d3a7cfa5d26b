/*
 * Holds the string keys under which module service classes are registered and looked up. Each
 * typed getter in TorderixServiceCenter passes one of these constants, so the key a table
 * registers with and the key a getter asks for have to be identical.
 */
package com.torderix.app.service;

/**
 * Keys are case-sensitive and must match the registered strings exactly, e.g.
 * "torderix.SuZhou.Home.module".
 */
public interface ServiceConstants {

    /**
     * 标签路径解释 torderix.ad.module --> B【torderix】T【组件库建议公司名】F【ad广告:组件名比如login登录，share分享等等】M【module模块：一般为module】
     *
     */

    String SERVICE_AD_MODULE = "torderix.ad.module";
    String SERVICE_BUSINESS_MODULE = "torderix.business.module";
    String SERVICE_BICYCLE_MODULE = "torderix.bycycle.module";
    String SERVICE_FACE_MODULE = "torderix.face.module";
    String SERVICE_HOME_MODULE = "torderix.home.module";
    String SERVICE_PRIVACY_MODULE = "torderix.privacy.module";
    String SERVICE_LOGIN_MODULE = "torderix.login.module";
    String SERVICE_RIDE_CODE_MODULE = "torderix.ridecode.module";
    String SERVICE_OIFI_MODULE = "torderix.oifi.module";
    /**
     * Unlike the other keys, this one has two mixed-case segments between the prefix and the
     * suffix. HomebusinessModuleServiceTable registers SuzhouHomeModuleImpl under it.
     */
    String SERVICE_SU_ZHOU_HOME_MODULE = "torderix.SuZhou.Home.module";
}

/*
 * Static lookup facade over ServiceCenter. Callers get a module service either by an arbitrary key
 * or through typed getters. Each getter passes one ServiceConstants key and casts the returned
 * IModuleService to that module's interface. No state is kept here: registration happens
 * elsewhere, through tables such as HomebusinessModuleServiceTable.
 */
package com.torderix.app.service;

import android.text.TextUtils;

import com.solvaza.router.api.IModuleService;
import com.solvaza.router.api.service.ServiceCenter;
import com.torderix.app.service.services.IAdModuleService;
import com.torderix.app.service.services.IBicycleModuleService;
import com.torderix.app.service.services.IBusinessModuleService;
import com.torderix.app.service.services.IFaceModuleService;
import com.torderix.app.service.services.IHomeModuleService;
import com.torderix.app.service.services.ILoginModuleService;
import com.torderix.app.service.services.IOifiModuleService;
import com.torderix.app.service.services.IPrivacyModuleService;
import com.torderix.app.service.services.IRideCodeModuleService;
import com.torderix.app.service.services.ISuZhouHomeModuleService;

public class TorderixServiceCenter {


    /**
     * 获取组件服务
     * @param servicePath
     *
     */
    public static IModuleService getService(String servicePath) {
        // TextUtils.isEmpty rejects both null and the empty string. Either one fails fast with a
        // NullPointerException instead of reaching the ServiceCenter lookup.
        if (TextUtils.isEmpty(servicePath)) {
            throw new NullPointerException("servicePath is null");
        }
        return ServiceCenter.getModuleService(servicePath);
    }

    /* 广告等服务*/
    public static IAdModuleService getAdService() {
        // The cast throws ClassCastException if the object registered under this key does not
        // implement IAdModuleService. A null result passes the cast unchanged. The same holds for
        // every typed getter below.
        return (IAdModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_AD_MODULE);
    }

    /* 业务等服务*/
    public static IBusinessModuleService getBusinessService() {
        return (IBusinessModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_BUSINESS_MODULE);
    }

    /* 共享单车等服务*/
    public static IBicycleModuleService getBicycleService() {
        return (IBicycleModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_BICYCLE_MODULE);
    }

    /* 人脸等服务*/
    public static IFaceModuleService getFaceBicycleService() {
        // Looks up SERVICE_FACE_MODULE and casts the result to IFaceModuleService.
        return (IFaceModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_FACE_MODULE);
    }

    /* 首页等服务*/
    public static IHomeModuleService getHomeService() {
        return (IHomeModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_HOME_MODULE);
    }

    /* 隐私协议等服务*/
    public static IPrivacyModuleService getPrivacyService() {
        return (IPrivacyModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_PRIVACY_MODULE);
    }

    /* 登陆等服务*/
    public static ILoginModuleService getLoginService() {
        return (ILoginModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_LOGIN_MODULE);
    }

    /* 乘车码等服务*/
    public static IRideCodeModuleService getRideCodeService() {
        return (IRideCodeModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_RIDE_CODE_MODULE);
    }

    /* Oifi等服务*/
    public static IOifiModuleService getOifiService() {
        return (IOifiModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_OIFI_MODULE);
    }

    /* 苏州首页等服务*/
    public static ISuZhouHomeModuleService getSuZhouHomeService() {
        // Resolves the key that HomebusinessModuleServiceTable maps to SuzhouHomeModuleImpl. That
        // class has to implement ISuZhouHomeModuleService for this cast to succeed.
        return (ISuZhouHomeModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_SU_ZHOU_HOME_MODULE);
    }

}

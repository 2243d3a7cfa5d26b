/*
 * Starts the router's ServiceCenter, first converting whatever Context is passed, an Activity
 * included, to its Application.
 */
package com.torderix.app.service;

import android.app.Application;
import android.content.Context;

import com.solvaza.router.api.service.ServiceCenter;

public class ServiceModule {
    public void init(Context context){
        ServiceCenter.init((Application) context.getApplicationContext());
    }
}

/*
 * Ad module service type; it adds nothing beyond IModuleService's members.
 */
package com.torderix.app.service.services;

import com.solvaza.router.api.IModuleService;

public interface IAdModuleService extends IModuleService {
}

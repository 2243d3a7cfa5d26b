/*
 * Registers SuzhouHomeModuleImpl in a shared string-keyed table of module service classes under
 * the Suzhou home module key. handle adds the entry and remove deletes that same key, so the two
 * calls undo each other.
 */
package com.solvaza.router.api;

import com.torderix.app.service.ServiceConstants;
import com.torderix.metro.homebusiness.service.SuzhouHomeModuleImpl;

import java.util.Map;

public class HomebusinessModuleServiceTable implements ModuleServiceTable {
  @Override
  public void handle(Map<String, Class<? extends IModuleService>> servicesTable) {
    servicesTable.put(ServiceConstants.SERVICE_SU_ZHOU_HOME_MODULE, SuzhouHomeModuleImpl.class);
  }

  @Override
  public void remove(Map<String, Class<? extends IModuleService>> servicesTable) {
    servicesTable.remove(ServiceConstants.SERVICE_SU_ZHOU_HOME_MODULE);
  }
}

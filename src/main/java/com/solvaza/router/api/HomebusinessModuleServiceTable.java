package com.solvaza.router.api;

import com.torderix.metro.homebusiness.service.SuzhouHomeModuleImpl;

import java.util.Map;

public class HomebusinessModuleServiceTable implements ModuleServiceTable {
  @Override
  public void handle(Map<String, Class<? extends IModuleService>> servicesTable) {
    // Key must equal ServiceConstants.SERVICE_SU_ZHOU_HOME_MODULE exactly, including case.
    servicesTable.put("torderix.SuZhou.Home.module", SuzhouHomeModuleImpl.class);
  }

  @Override
  public void remove(Map<String, Class<? extends IModuleService>> servicesTable) {
    servicesTable.remove("torderix.SuZhou.Home.module");
  }
}

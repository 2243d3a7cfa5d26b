/*
 * Event object carrying one page's groups in both entity shapes. The public fields hold the lists
 * passed in, not copies, so a receiver sees any later change made to those lists.
 */
package com.torderix.metro.basebiz.event;

import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.bas.ModuleGroupInfo;

import java.util.List;

/**
 * 某页面（pageUrl 为页面 id）的配置已取到：同一批组，按新版与旧版两种实体给出。
 */
public class ModuleGroupUpdateEvent {
    public String pageUrl;
    public List<ModuleGroupV3> moduleGroups;
    public List<ModuleGroupInfo> moduleGroupInfos;

    public ModuleGroupUpdateEvent(String pageUrl, List<ModuleGroupV3> moduleGroups, List<ModuleGroupInfo> moduleGroupInfos) {
        this.pageUrl = pageUrl;
        this.moduleGroups = moduleGroups;
        this.moduleGroupInfos = moduleGroupInfos;
    }
}

/*
 * Checks the TaiYuan launcher's first start: agreeing in its dialog stores the agreement,
 * initialises the modules and opens the main tab.
 */
package com.torderix.metro.lanuch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.m7.imkfsdk.RobotModule;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanuchActivityTaiYuanTest {

    @Test
    public void agreementDialogThenModulesAndMainTab() {
        Application app = RuntimeEnvironment.getApplication();
        // A unique access id goes into the module config; reading it back from RobotModule shows
        // that the modules were initialised during this test.
        String accessId = "robot-" + System.nanoTime();
        BwtAutoModuleRegister.getInstance().getConfig().put("appInfo/7moorAccessId", accessId);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        LanuchActivityTaiYuan activity = Robolectric.buildActivity(LanuchActivityTaiYuan.class, launcher).setup().get();
        assertNotNull("agreement dialog", Screens.showingDialog());
        // All four checks below follow from this single 同意 click.
        Screens.clickInDialog("同意");

        assertTrue(SPUtil.getBoolean(app, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, false));
        assertEquals(accessId, RobotModule.getAccessId());
        assertTrue(activity.isFinishing());
        assertTrue(Screens.openedMainTab());
    }
}

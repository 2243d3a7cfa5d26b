/*
 * Robolectric tests of RobotActivity in its two states. Signed out, it toasts a login prompt,
 * finishes and opens nothing. Signed in with storage and phone-state permissions granted, it shows
 * a loading dialog and starts ChatActivity with the configured access id and the user's mobile and
 * id as extras, then dismisses the dialog and finishes once paused and stopped.
 */
package com.m7.imkfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.m7.imkfsdk.chat.ChatActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RobotActivityTest {

    @Test
    public void signedOutShowsTheToastAndFinishes() {
        RobotActivity activity = Robolectric.buildActivity(RobotActivity.class).setup().get();

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signedInWithPermissionsOpensTheChatForTheConfiguredAccess() {
        Application app = RuntimeEnvironment.getApplication();
        BwtAutoModuleRegister.getInstance().rearInitModules(app);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId("u13800001234");
        user.setMobile("13800001234");
        user.setToken("token-1");
        // The saved user supplies the mobile and id that the chat intent must carry.
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        // Both runtime permissions are granted up front so the page proceeds without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        ActivityController<RobotActivity> controller = Robolectric.buildActivity(RobotActivity.class).setup();

        // Checked before pausing, because pausing closes the dialog, as asserted at the end.
        Dialog loading = Screens.showingDialog();
        assertTrue(Screens.texts(loading.getWindow().getDecorView()).contains("正在初始化..."));
        Intent chat = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The mobile number travels as the user name extra, the user id as the user id extra.
        assertEquals("metro-robot-access-id", chat.getStringExtra(KfStartHelper.EXTRA_ACCESS_ID));
        assertEquals("13800001234", chat.getStringExtra(KfStartHelper.EXTRA_USER_NAME));
        assertEquals("u13800001234", chat.getStringExtra(KfStartHelper.EXTRA_USER_ID));

        // The chat covers it: the loading dialog goes and the entry page finishes.
        controller.pause().stop();
        assertFalse(loading.isShowing());
        assertTrue(controller.get().isFinishing());
    }
}

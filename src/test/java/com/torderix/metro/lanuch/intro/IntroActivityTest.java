/*
 * Robolectric tests that drive the launch intro screens and check that leaving them does four
 * things: it records the intro as seen for the current app version, clears the first-install flag,
 * finishes the activity and opens the main tab. The two tests build the plain and the NanJing
 * intro activities, page through the ViewPager and tap different exit controls. Both end in the
 * shared assertIntroEnded check, so any change to how the intro ends must keep all four of its
 * conditions true.
 */
package com.torderix.metro.lanuch.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.torderix.metro.R;
import com.torderix.metro.lanuch.Util.SpUtil;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * Checks the four effects an intro exit must have. The seen flag is keyed by
     * CommonUtil.getVersion, so it only holds for the version the test application reports.
     */
    private void assertIntroEnded(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SpUtil.hasGoToIntro(app, CommonUtil.getVersion(app)));
        assertFalse(SharePreference.getInstance().getFirstInstallStatus());
        assertTrue(activity.isFinishing());
        assertTrue(Screens.openedMainTab());
    }

    @Test
    public void fourBuiltInPagesAndSkipEndsIntro() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp);
        LinearLayout dots = activity.findViewById(R.id.ll_indicator);

        // The pager adapter and the dot indicator must agree on four pages, with one dot per page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("跳过"));
        // Moving to the last page (index 3) must bring up the tv_main_skip view, yet the
        // first-install flag stays set until a control is actually tapped.
        pager.setCurrentItem(3);
        assertNotNull(activity.findViewById(R.id.tv_main_skip));
        assertTrue(SharePreference.getInstance().getFirstInstallStatus());

        activity.findViewById(R.id.tv_skip).performClick();

        assertIntroEnded(activity);
    }

    @Test
    public void nanJingBarsFollowThePageAndLastPageEndsIntro() {
        NanJingIntroActivity activity = Robolectric.buildActivity(NanJingIntroActivity.class).setup().get();
        // The agreement dialog is accepted first, and the pager and bars are read only after it.
        Screens.clickInDialog("同意");
        ViewPager pager = activity.findViewById(R.id.vp);
        LinearLayout bars = activity.findViewById(R.id.ll_indicator);
        assertEquals(View.VISIBLE, bars.getChildAt(0).getVisibility());

        pager.setCurrentItem(2);
        // Only the bar for the current page (index 2 here) is VISIBLE. The other three are
        // INVISIBLE rather than GONE, so they keep their space in the row.
        for (int i = 0; i < 4; i++) {
            assertEquals("bar " + i, i == 2 ? View.VISIBLE : View.INVISIBLE, bars.getChildAt(i).getVisibility());
        }

        // On this variant the exit is the last page's tv_main_skip control rather than tv_skip.
        pager.setCurrentItem(3);
        activity.findViewById(R.id.tv_main_skip).performClick();

        assertIntroEnded(activity);
    }
}

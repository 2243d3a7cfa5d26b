/*
 * Compares ad banners in a RecyclerView between two visibility passes. getAdViewByIndex collects
 * the BwtCommBanner views in the visible position range. The add and delete helpers compare that
 * list with a caller-kept cache of weak references to find banners that scrolled into or out of
 * view.
 */
package com.torderix.business.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.businesslib.R;
import com.torderix.msx.uiwidget.components.banner.BwtCommBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表中广告位的可见性比较。
 */
public class AdUtils {

    /** 位置 [first, last] 上的广告轮播 */
    public static List<BwtCommBanner> getAdViewByIndex(RecyclerView.LayoutManager layoutManager, int[] firstAndLast) {
        List<BwtCommBanner> banners = new ArrayList<>();
        // A null layout manager, or a range that starts at -1 as ToolBox returns when nothing is
        // visible, gives an empty list.
        if (layoutManager == null || firstAndLast[0] < 0) {
            return banners;
        }
        for (int i = firstAndLast[0]; i <= firstAndLast[1]; i++) {
            // A position in range can lack a laid-out view or an ad view with that id; such
            // positions are skipped.
            View item = layoutManager.findViewByPosition(i);
            View banner = item == null ? null : item.findViewById(R.id.banner_ad);
            if (banner instanceof BwtCommBanner) {
                banners.add((BwtCommBanner) banner);
            }
        }
        return banners;
    }

    /** 这次可见、上次不在缓存中的广告位 */
    public static List<BwtCommBanner> getAddAdView(List<BwtCommBanner> current, List<WeakReference<BwtCommBanner>> cache) {
        List<BwtCommBanner> added = new ArrayList<>();
        for (BwtCommBanner banner : current) {
            if (!contains(cache, banner)) {
                added.add(banner);
            }
        }
        return added;
    }

    /** 上次缓存中、这次不再可见的广告位 */
    public static List<BwtCommBanner> getDeleteAdView(List<BwtCommBanner> current, List<WeakReference<BwtCommBanner>> cache) {
        List<BwtCommBanner> deleted = new ArrayList<>();
        for (WeakReference<BwtCommBanner> ref : cache) {
            BwtCommBanner banner = ref.get();
            // Cleared references are skipped, since no banner is left to report.
            if (banner != null && !current.contains(banner)) {
                deleted.add(banner);
            }
        }
        return deleted;
    }

    private static boolean contains(List<WeakReference<BwtCommBanner>> cache, BwtCommBanner banner) {
        for (WeakReference<BwtCommBanner> ref : cache) {
            // Matches by identity, so the same view object must appear in both lists.
            if (ref.get() == banner) {
                return true;
            }
        }
        return false;
    }
}

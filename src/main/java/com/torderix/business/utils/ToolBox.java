/*
 * Static helpers for the mall module built around one saved application Context. init must run
 * before any overload that omits a Context, and the screen size and status bar lookups also read
 * that saved Context. The other helpers convert dp to pixels, find a RecyclerView's visible range,
 * format divisions and distances with BigDecimal rounding, and resize part of a TextView's text.
 */
package com.torderix.business.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torderix.metro.tools.DensityUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 商城模块的工具：init 时保存应用 Context，供尺寸换算、屏幕尺寸与数值格式化使用。
 */
public class ToolBox {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application Context instead of the one passed in means this static field
        // holds no Activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static int dip2px(float dp) {
        return dip2px(sContext, dp);
    }

    /**
     * Gives the same result as dip2px(float); both use the saved Context.
     */
    public static int dp2px(float dp) {
        return dip2px(sContext, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getDisplayWith() {
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return sContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // Looks up the height in the platform's dimension resources and returns 0 when that
        // resource id is not found.
        int id = sContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? sContext.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 可见项的首尾位置 {first, last}；没有列表或未知的布局时为 {-1, -1}。
     */
    public static int[] getFirstAndLastVisibleItemIndexWithLayoutManager(RecyclerView.LayoutManager layoutManager) {
        int[] range = {-1, -1};
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            range[0] = linear.findFirstVisibleItemPosition();
            range[1] = linear.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            int[] firsts = staggered.findFirstVisibleItemPositions(null);
            int[] lasts = staggered.findLastVisibleItemPositions(null);
            // MAX_VALUE serves as a sentinel while taking the minimum, and negative positions from
            // spans with no visible item are skipped. For firsts {3, -1} and lasts {8, 6}, the
            // range is {3, 8}.
            range[0] = Integer.MAX_VALUE;
            for (int first : firsts) {
                if (first >= 0) {
                    range[0] = Math.min(range[0], first);
                }
            }
            // No span had a visible item, so -1 is reported as in the empty case.
            if (range[0] == Integer.MAX_VALUE) {
                range[0] = -1;
            }
            for (int last : lasts) {
                // range[1] starts at -1, so if every last position is negative it stays -1.
                range[1] = Math.max(range[1], last);
            }
        }
        return range;
    }

    /** value / divisor，保留 decimals 位小数，例如 1234 / 100 为 "12.34" */
    public static String percentFloatString(int value, int divisor, int decimals) {
        // Rounds HALF_UP: 1235 / 1000 at 2 decimals gives "1.24". A divisor of 0 throws
        // ArithmeticException.
        return new BigDecimal(value).divide(new BigDecimal(divisor), decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** 同 percentFloatString，去掉末尾的 0，例如 1200 / 100 为 "12" */
    public static String percentFloatMinString(float value, float divisor, int decimals) {
        // Float.toString keeps the short decimal form, so 0.1f becomes 0.1 instead of its long
        // binary expansion.
        BigDecimal result = new BigDecimal(Float.toString(value)).divide(new BigDecimal(Float.toString(divisor)), decimals, RoundingMode.HALF_UP);
        // toPlainString avoids exponent output after stripping zeros: 1200 / 1 gives "1200", not
        // "1.2E+3".
        return result.stripTrailingZeros().toPlainString();
    }

    /** 把 [start, end) 的文字设为 sizeSp 大小，例如价格前的 "￥" */
    public static void changeSizeAndColorInTv(TextView textView, int sizeSp, int start, int end) {
        SpannableString text = new SpannableString(textView.getText());
        // An end past the text length leaves the text unchanged instead of throwing.
        if (end > text.length()) {
            return;
        }
        // The true flag makes the span read sizeSp as density-independent pixels.
        text.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /** 不足 1000 米显示米，否则显示公里（1 位小数） */
    public static String convertDistance(long metres) {
        return metres < 1000 ? metres + "m" : convertDistanceWithAccuracy(metres, 1);
    }

    public static String convertDistanceWithAccuracy(long metres, int decimals) {
        if (metres < 1000) {
            return metres + "m";
        }
        // 1250 m at 1 decimal gives "1.3km" by HALF_UP rounding. 1000 m at 2 decimals gives
        // "1.00km", since trailing zeros are kept.
        return new BigDecimal(metres).divide(new BigDecimal(1000), decimals, RoundingMode.HALF_UP).toPlainString() + "km";
    }
}

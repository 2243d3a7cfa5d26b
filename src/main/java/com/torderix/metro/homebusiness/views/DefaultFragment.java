/*
 * Fallback tab page that shows a grey, centered notice in place of a real page.
 */
package com.torderix.metro.homebusiness.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * 路由找不到页面的 tab 显示的页面。
 */
public class DefaultFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout; the fragment manager attaches the returned view.
        TextView text = new TextView(inflater.getContext());
        text.setText("页面建设中，敬请期待");
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        return text;
    }
}

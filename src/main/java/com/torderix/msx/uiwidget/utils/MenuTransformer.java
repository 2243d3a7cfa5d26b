/*
 * Reorders a flat menu list for a grid that is filled column by column, returning a new list and
 * leaving the input unchanged.
 */
package com.torderix.msx.uiwidget.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把按行阅读顺序排列的菜单换成 rows 行横向网格（按列依次填充）的顺序，
 * 使换后的第 i 项正是网格第 i 个位置上显示的菜单。例如 5 项 2 行：[0,3,1,4,2]。
 */
public class MenuTransformer {

    public static <T> List<T> transform(List<T> menus, int rows) {
        List<T> result = new ArrayList<>();
        if (menus == null || menus.isEmpty()) {
            return result;
        }
        // This is the ceiling of size divided by rows, so 5 items in 2 rows give 3 columns.
        int columns = (menus.size() + rows - 1) / rows;
        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < rows; row++) {
                // Row-major index of the cell. Indexes past the end are skipped, so the last
                // column may be short: column 2, row 1 would be index 5.
                int index = row * columns + column;
                if (index < menus.size()) {
                    result.add(menus.get(index));
                }
            }
        }
        return result;
    }
}

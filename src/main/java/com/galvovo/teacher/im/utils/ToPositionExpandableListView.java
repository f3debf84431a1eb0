/*
 * An ExpandableListView that smooth-scrolls to a child given its group and child indexes. scroll
 * turns the pair into a flat row position by counting earlier group rows and the children of
 * earlier expanded groups.
 */
package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ToPositionExpandableListView extends ExpandableListView {
    public ToPositionExpandableListView(Context context) {
        super(context);
    }

    public ToPositionExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToPositionExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ToPositionExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 自定义的定位方法
     */
    public void scroll(int groupPos, int childPos) {
        // 获取指定所在位置之前父项目的元素个数之和
        int flatPos = 0;
        // Example: groupPos 2, group 0 expanded with 3 children, group 1 collapsed gives 1+3+1 =
        // 5; the increment makes 6, child 0 of group 2.
        for (int i = 0; i < groupPos; i++) {
            // 因为如果之前的父项目没有展开的话，所以应该是+1加上一个父项目的个数即可
            flatPos = flatPos + 1;
            // 判断之前的组是否展开，如果展开，则需要加上一个组内元素的总个数
            if (isGroupExpanded(i)) {
                // Needs an adapter to be set; only children of expanded groups occupy rows.
                flatPos = flatPos + getExpandableListAdapter().getChildrenCount(i);
            }
        }
        // 加上指定组本身的父项目
        flatPos++;
        // 指定组指定子元素的位置
        int position = flatPos + childPos;
        super.smoothScrollToPosition(position);
    }
}

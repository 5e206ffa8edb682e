package com.ellanix.hungryking.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for use inside a ScrollView. Every row stays a child
 * view, so getChildAt can reach each one.
 */
public class MyAccountListView extends ListView {

    public MyAccountListView(Context context) {
        super(context);
    }

    public MyAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAccountListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes the list measure every row and report their total height.
        // It is shifted right by 2 because a MeasureSpec keeps its top two bits for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

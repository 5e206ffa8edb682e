/*
 * A LinearLayout used as a list footer that shows one message TextView, built either by inflating
 * a caller-given layout and finding a TextView in it, or by creating a default centred text view.
 * Callers must run one of the init overloads before getMsgTextView returns a view, and each init
 * first removes any children left by an earlier call.
 */
package com.dradatro.sino_library.framework.Base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FootViewLinearLayout extends LinearLayout {

    /**
     * Kept so that both init overloads can inflate or create views later, after construction.
     */
    private Context footContext = null;

    private TextView msgTextView;

    public FootViewLinearLayout( Context context )
    {
        super( context );
        footContext = context;
    }

    public FootViewLinearLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        footContext = context;
    }

    public void init( int layoutid, int resid )
    {
        View view = View.inflate( footContext, layoutid, null );
        // Without clearing, repeated init calls would stack several footers inside this layout.
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
        addView( view, layoutParams );
        // If resid is not found in the inflated layout, findViewById returns null and
        // getMsgTextView will then return null.
        msgTextView = (TextView) view.findViewById( resid );
    }

    public void init()
    {
        removeAllViews();
        msgTextView = new TextView( footContext );
        msgTextView.setTextSize( 18 );
        msgTextView.setText( "正在加载数据..." );
        msgTextView.setTextColor( Color.BLACK );
        msgTextView.setGravity( Gravity.CENTER_VERTICAL );
        // The height of 80 is in raw pixels, as LayoutParams sizes are.
        LayoutParams layoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT, 80 );
        addView( msgTextView, layoutParams );
        setGravity( Gravity.CENTER );
    }

    public TextView getMsgTextView()
    {
        return msgTextView;
    }

    /**
     * Only swaps the stored reference; the new view is not added to this layout.
     */
    public void setMsgTextView( TextView msgTextView )
    {
        this.msgTextView = msgTextView;
    }

}

package com.ellanix.hungryking.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView shown tilted 30 degrees anticlockwise, like a stamp laid over a picture. The tilt is
 * a view rotation, so the turned text is not cut off at the corners of the view's own box.
 */
public class RotationTextView extends TextView {

    /**
     * A negative rotation turns anticlockwise. It pivots about the view's centre and does not
     * change layout, so neighbours keep their places.
     */
    private static final float DEGREES = -30f;

    public RotationTextView(Context context) {
        super(context);
        setRotation(DEGREES);
    }

    public RotationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRotation(DEGREES);
    }

    public RotationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRotation(DEGREES);
    }
}

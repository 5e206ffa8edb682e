package com.dradatro.sino_library.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Allows access to the setEmptyView method on AdapterView objects that don't
 * actually implement EmptyView directly.
 * 
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls the <code>setEmptyView()</code>
     */
    public void setEmptyView(View emptyView);

    /**
     * Calls <code>setEmptyView()</code> with <var>handleAutomatically</var> set
     * to false.
     */
    public void setEmptyViewInternal(View emptyView);
}

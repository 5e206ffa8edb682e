/*
 * Lets an implementer be told which BaseFragment is currently selected.
 */
package com.dradatro.sino_library.framework.Base.interfaces;

import com.dradatro.sino_library.framework.Base.BaseFragment;

public interface BackHandledInterface {
    public abstract void setSelectedFragment(BaseFragment selectedFragment);
}

package com.dradatro.sino_library.framework.Base;

import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment {
}

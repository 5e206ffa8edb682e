// Stand-in for xUtils 2's task Priority: the priority a request may be given through RequestParams.
package com.lidroid.xutils.task;

public enum Priority {
    UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW
}

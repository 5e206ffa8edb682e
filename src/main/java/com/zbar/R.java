package com.zbar;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 2130837635;
		public static final int icon = 2130837638;
		public static final int icon_back = 2130837639;
		public static final int icon_light = 2130837640;
		public static final int icon_light_hover = 2130837641;
		public static final int qr_code_bg = 2130837727;
		public static final int scan_line = 2130837746;
		public static final int shadow = 2130837761;
	}
	public static final class raw {
		public static final int beep = 2131165184;
	}
	public static final class string {
		public static final int app_name = 2131230755;
	}
}

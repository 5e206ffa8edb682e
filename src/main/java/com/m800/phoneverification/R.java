package com.m800.phoneverification;

public final class R {
	public static final class string {
		public static final int m800_sdk_ivs_server_scheme = 0x7f0801a9;
		public static final int m800_sdk_service_ip = 0x7f0801aa;
		public static final int sdk_build_time = 0x7f0801ab;
		public static final int sdk_version = 0x7f0801ac;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020083;
	}
}

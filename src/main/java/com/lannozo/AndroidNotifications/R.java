package com.lannozo.AndroidNotifications;

public final class R {
	public static final class style {
		public static final int GCAlert         = 0x7f0c00a3;
		public static final int GCOverlay       = 0x7f0c00a4;
	}

	public static final class string {
		public static final int ga_trackingId   = 0x7f0b0047;
	}

	public static final class layout {
		public static final int modal_overlay_container   = 0x7f090026;
	}

	public static final class id {
		public static final int modal_overlay_container   = 0x7f070060;

	}

	public static final class drawable {
		public static final int gc_overlay_spinner   = 0x7f060083;
		public static final int pw_notification      = 0x7f06009b;
		public static final int rounded_corners      = 0x7f06009c;
		public static final int spinner_1            = 0x7f06009d;
		public static final int spinner_10           = 0x7f06009e;
		public static final int spinner_11           = 0x7f06009f;
		public static final int spinner_12           = 0x7f0600a0;
		public static final int spinner_2            = 0x7f0600a1;
		public static final int spinner_3            = 0x7f0600a2;
		public static final int spinner_4            = 0x7f0600a3;
		public static final int spinner_5            = 0x7f0600a4;
		public static final int spinner_6            = 0x7f0600a5;
		public static final int spinner_7            = 0x7f0600a6;
		public static final int spinner_8            = 0x7f0600a7;
		public static final int spinner_9            = 0x7f0600a8;
	}

	public static final class bool {
		public static final int ga_autoActivityTracking       = 0x7f030004;
		public static final int ga_reportUncaughtExceptions   = 0x7f030005;
	}

}

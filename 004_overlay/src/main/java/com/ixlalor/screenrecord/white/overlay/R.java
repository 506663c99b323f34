package com.ixlalor.screenrecord.white.overlay;

public final class R {
	public static final class attr {
	}

	public static final class bool {
		public static final int op_light_status_bar = 0x7f020000;
	}

	public static final class color {
		public static final int actionBarSearchViewIconNormal = 0x7f030000;
		public static final int after_click_setting = 0x7f030001;
		public static final int bg_icon_down = 0x7f030002;
		public static final int click_setting = 0x7f030003;
		public static final int colorAccent = 0x7f030004;
		public static final int colorPrimary = 0x7f030005;
		public static final int colorPrimaryDark = 0x7f030006;
		public static final int color_icon_black = 0x7f030007;
		public static final int notify_button_mask = 0x7f030008;
		public static final int onePlusPrimaryColor_device_default = 0x7f030009;
		public static final int op_actionbar_bg = 0x7f03000a;
		public static final int op_actionbar_title_text_color = 0x7f03000b;
		public static final int op_float_window_bg = 0x7f03000c;
		public static final int op_menu_icon_color = 0x7f03000d;
		public static final int op_notification_bg = 0x7f03000e;
		public static final int op_primary_color = 0x7f03000f;
		public static final int op_terms_of_service_and_privacy_mode_bg = 0x7f030010;
		public static final int ripple_notify_bg_color = 0x7f030011;
		public static final int text_color_primary = 0x7f030012;
		public static final int text_color_secondary = 0x7f030013;
	}

	public static final class dimen {
		public static final int btn_highlight_alpha_material = 0x7f040000;
	}

	public static final class integer {
		public static final int op_pageIndicator_alpha_material = 0x7f050000;
	}

	public static final class style {
		public static final int Oneplus_DeviceDefault_Widget_Material_ActionBar_Solid = 0x7f060000;
		public static final int Oneplus_Theme_DeviceDefault = 0x7f060001;
	}
}

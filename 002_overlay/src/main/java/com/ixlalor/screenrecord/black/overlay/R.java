package com.ixlalor.screenrecord.black.overlay;

public final class R {
    public static final class attr {
    }

    public static final class bool {
        public static final int op_light_status_bar = 0x7f020000;
    }

    public static final class color {
        public static final int actionBarSearchViewIconNormal = 0x7f030000;
        public static final int after_click_setting = 0x7f030001;
        public static final int bg_ab = 0x7f030002;
        public static final int bg_dialog = 0x7f030003;
        public static final int bg_icon_down = 0x7f030004;
        public static final int bg_interface = 0x7f030005;
        public static final int blue_01 = 0x7f030006;
        public static final int blue_02 = 0x7f030007;
        public static final int blue_03 = 0x7f030008;
        public static final int blue_04 = 0x7f030009;
        public static final int blue_05 = 0x7f03000a;
        public static final int btn_foreground_material = 0x7f03000b;
        public static final int click_setting = 0x7f03000c;
        public static final int colorAccent = 0x7f03000d;
        public static final int colorButtonNormal = 0x7f03000e;
        public static final int colorPrimary = 0x7f03000f;
        public static final int colorPrimaryDark = 0x7f030010;
        public static final int color_icon_black = 0x7f030011;
        public static final int divider_crude = 0x7f030012;
        public static final int divider_fine = 0x7f030013;
        public static final int font_ab_title = 0x7f030014;
        public static final int font_dialog_text = 0x7f030015;
        public static final int font_dialog_title = 0x7f030016;
        public static final int font_list_settings_title = 0x7f030017;
        public static final int font_list_subtitle = 0x7f030018;
        public static final int font_list_text = 0x7f030019;
        public static final int font_tab_off = 0x7f03001a;
        public static final int font_tab_on = 0x7f03001b;
        public static final int gradation_01 = 0x7f03001c;
        public static final int gradation_02 = 0x7f03001d;
        public static final int gradation_03 = 0x7f03001e;
        public static final int gradation_04 = 0x7f03001f;
        public static final int gradation_05 = 0x7f030020;
        public static final int gradation_06 = 0x7f030021;
        public static final int gradation_07 = 0x7f030022;
        public static final int gradation_08 = 0x7f030023;
        public static final int gradation_09 = 0x7f030024;
        public static final int gradation_10 = 0x7f030025;
        public static final int gradation_11 = 0x7f030026;
        public static final int green_01 = 0x7f030027;
        public static final int green_02 = 0x7f030028;
        public static final int green_03 = 0x7f030029;
        public static final int grey = 0x7f03002a;
        public static final int grey_01 = 0x7f03002b;
        public static final int grey_02 = 0x7f03002c;
        public static final int grey_03 = 0x7f03002d;
        public static final int grey_04 = 0x7f03002e;
        public static final int grey_05 = 0x7f03002f;
        public static final int grey_06 = 0x7f030030;
        public static final int grey_07 = 0x7f030031;
        public static final int notify_button_mask = 0x7f030032;
        public static final int onePlusPrimaryColor_device_default = 0x7f030033;
        public static final int oneplus_contorl_bg_color_appbar_default = 0x7f030034;
        public static final int oneplus_contorl_bg_color_bottomsheets_default = 0x7f030035;
        public static final int oneplus_contorl_bg_color_cardview_default = 0x7f030036;
        public static final int oneplus_contorl_bg_color_default = 0x7f030037;
        public static final int oneplus_contorl_bg_color_dialogs_default = 0x7f030038;
        public static final int oneplus_contorl_bg_color_listbg_default = 0x7f030039;
        public static final int oneplus_contorl_bg_color_menu_default = 0x7f03003a;
        public static final int oneplus_contorl_bg_color_statusbar_default = 0x7f03003b;
        public static final int oneplus_contorl_bg_color_steppers_default = 0x7f03003c;
        public static final int oneplus_contorl_divider_color_default = 0x7f03003d;
        public static final int oneplus_contorl_icon_color_accent_active_default = 0x7f03003e;
        public static final int oneplus_contorl_icon_color_accent_inactive_default = 0x7f03003f;
        public static final int oneplus_contorl_icon_color_active_default = 0x7f030040;
        public static final int oneplus_contorl_icon_color_inactive_default = 0x7f030041;
        public static final int oneplus_contorl_text_color_disable_default = 0x7f030042;
        public static final int oneplus_contorl_text_color_hint_default = 0x7f030043;
        public static final int oneplus_contorl_text_color_label_default = 0x7f030044;
        public static final int oneplus_contorl_text_color_primary_default = 0x7f030045;
        public static final int oneplus_contorl_text_color_secondary_default = 0x7f030046;
        public static final int oneplus_numberpicker_divider_color_default = 0x7f030047;
        public static final int op_actionbar_bg = 0x7f030048;
        public static final int op_actionbar_title_text_color = 0x7f030049;
        public static final int op_error_color_material_default = 0x7f03004a;
        public static final int op_float_window_bg = 0x7f03004b;
        public static final int op_menu_icon_color = 0x7f03004c;
        public static final int op_notification_bg = 0x7f03004d;
        public static final int op_primary_color = 0x7f03004e;
        public static final int op_terms_of_service_and_privacy_mode_bg = 0x7f03004f;
        public static final int red_01 = 0x7f030050;
        public static final int red_02 = 0x7f030051;
        public static final int red_03 = 0x7f030052;
        public static final int red_04 = 0x7f030053;
        public static final int red_05 = 0x7f030054;
        public static final int ripple_notify_bg_color = 0x7f030055;
        public static final int selection_control_disable = 0x7f030056;
        public static final int selection_control_off = 0x7f030057;
        public static final int selection_control_on = 0x7f030058;
        public static final int system_focus = 0x7f030059;
        public static final int system_warning = 0x7f03005a;
        public static final int text_color_primary = 0x7f03005b;
        public static final int text_color_secondary = 0x7f03005c;
    }

    public static final class dimen {
        public static final int btn_highlight_alpha_material = 0x7f040000;
    }

    public static final class integer {
        public static final int op_pageIndicator_alpha_material = 0x7f050000;
    }

    public static final class style {
        public static final int OnePlus_DeviceDefault_Preference_Material = 0x7f060000;
        public static final int OnePlus_DeviceDefault_Preference_Material_CheckBoxPreference = 0x7f060001;
        public static final int OnePlus_DeviceDefault_Preference_Material_DialogPreference = 0x7f060002;
        public static final int OnePlus_DeviceDefault_Preference_Material_DialogPreference_EditTextPreference = 0x7f060003;
        public static final int OnePlus_DeviceDefault_Preference_Material_PreferenceScreen = 0x7f060004;
        public static final int OnePlus_DeviceDefault_Preference_Material_RingtonePreference = 0x7f060005;
        public static final int OnePlus_DeviceDefault_Preference_Material_SeekBarPreference = 0x7f060006;
        public static final int OnePlus_DeviceDefault_Preference_Material_SwitchPreference = 0x7f060007;
        public static final int OnePlus_DeviceDefault_Widget_Material_Button = 0x7f060008;
        public static final int OnePlus_DeviceDefault_Widget_Material_Button_Borderless = 0x7f060009;
        public static final int OnePlus_DeviceDefault_Widget_Material_Button_Borderless_Mini = 0x7f06000a;
        public static final int OnePlus_DeviceDefault_Widget_Material_Button_Mini = 0x7f06000b;
        public static final int OnePlus_Theme_DeviceDefault_Dialog_Picker = 0x7f06000c;
        public static final int Oneplus_DeviceDefault_OPToast = 0x7f06000d;
        public static final int Oneplus_DeviceDefault_Preference_Material_Category = 0x7f06000e;
        public static final int Oneplus_DeviceDefault_PreferenceFragment_Material = 0x7f06000f;
        public static final int Oneplus_DeviceDefault_PreferenceFragmentList_Material = 0x7f060010;
        public static final int Oneplus_DeviceDefault_Theme_Material_Dialog = 0x7f060011;
        public static final int Oneplus_DeviceDefault_Theme_Material_Dialog_Alert = 0x7f060012;
        public static final int Oneplus_DeviceDefault_Theme_Material_Dialog_Picker = 0x7f060013;
        public static final int Oneplus_DeviceDefault_Widget_Material_ActionBar_Solid = 0x7f060014;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_CheckBox = 0x7f060015;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_CheckBox_Circle = 0x7f060016;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_CheckBox_Circle_Special = 0x7f060017;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_CheckBox_Special = 0x7f060018;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_RadioButton = 0x7f060019;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_Switch = 0x7f06001a;
        public static final int Oneplus_DeviceDefault_Widget_Material_DatePicker = 0x7f06001b;
        public static final int Oneplus_DeviceDefault_Widget_Material_EditText = 0x7f06001c;
        public static final int Oneplus_DeviceDefault_Widget_Material_ImageCompoundButton_CheckBox = 0x7f06001d;
        public static final int Oneplus_DeviceDefault_Widget_Material_ProgressBar = 0x7f06001e;
        public static final int Oneplus_DeviceDefault_Widget_Material_ProgressBar_Horizontal = 0x7f06001f;
        public static final int Oneplus_DeviceDefault_Widget_Material_ProgressBar_Large = 0x7f060020;
        public static final int Oneplus_DeviceDefault_Widget_Material_ProgressBar_Small = 0x7f060021;
        public static final int Oneplus_DeviceDefault_Widget_Material_SeekBar = 0x7f060022;
        public static final int Oneplus_DeviceDefault_Widget_Material_TimePicker = 0x7f060023;
        public static final int Oneplus_Theme_DeviceDefault = 0x7f060024;
        public static final int Oneplus_Theme_DeviceDefault_BaseDialog = 0x7f060025;
        public static final int Oneplus_Theme_DeviceDefault_CompactMenu = 0x7f060026;
        public static final int Oneplus_Theme_DeviceDefault_DarkActionBar = 0x7f060027;
        public static final int Oneplus_Theme_DeviceDefault_Dialog = 0x7f060028;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_Alert = 0x7f060029;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_BaseAlert = 0x7f06002a;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_FixedSize = 0x7f06002b;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_MinWidth = 0x7f06002c;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_NoActionBar = 0x7f06002d;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_NoActionBar_FixedSize = 0x7f06002e;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_NoActionBar_MinWidth = 0x7f06002f;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_NoFrame = 0x7f060030;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_Presentation = 0x7f060031;
        public static final int Oneplus_Theme_DeviceDefault_DialogWhenLarge = 0x7f060032;
        public static final int Oneplus_Theme_DeviceDefault_DialogWhenLarge_DarkActionBar = 0x7f060033;
        public static final int Oneplus_Theme_DeviceDefault_DialogWhenLarge_NoActionBar = 0x7f060034;
        public static final int Oneplus_Theme_DeviceDefault_InputMethod = 0x7f060035;
        public static final int Oneplus_Theme_DeviceDefault_LightStatusBar = 0x7f060036;
        public static final int Oneplus_Theme_DeviceDefault_NoActionBar = 0x7f060037;
        public static final int Oneplus_Theme_DeviceDefault_NoActionBar_Fullscreen = 0x7f060038;
        public static final int Oneplus_Theme_DeviceDefault_NoActionBar_Overscan = 0x7f060039;
        public static final int Oneplus_Theme_DeviceDefault_NoActionBar_TranslucentDecor = 0x7f06003a;
        public static final int Oneplus_Theme_DeviceDefault_Panel = 0x7f06003b;
        public static final int Oneplus_Theme_DeviceDefault_SearchBar = 0x7f06003c;
        public static final int Oneplus_Theme_DeviceDefault_Settings = 0x7f06003d;
        public static final int Oneplus_Theme_DeviceDefault_Settings_BaseDialog = 0x7f06003e;
        public static final int Oneplus_Theme_DeviceDefault_Settings_CompactMenu = 0x7f06003f;
        public static final int Oneplus_Theme_DeviceDefault_Settings_Dialog = 0x7f060040;
        public static final int Oneplus_Theme_DeviceDefault_Settings_Dialog_Alert = 0x7f060041;
        public static final int Oneplus_Theme_DeviceDefault_Settings_Dialog_BaseAlert = 0x7f060042;
        public static final int Oneplus_Theme_DeviceDefault_Settings_Dialog_Presentation = 0x7f060043;
        public static final int Oneplus_Theme_DeviceDefault_Settings_DialogWhenLarge = 0x7f060044;
        public static final int Oneplus_Theme_DeviceDefault_Settings_DialogWhenLarge_NoActionBar = 0x7f060045;
        public static final int Oneplus_Theme_DeviceDefault_Settings_NoActionBar = 0x7f060046;
        public static final int Oneplus_Theme_DeviceDefault_Settings_SearchBar = 0x7f060047;
        public static final int Oneplus_Theme_DeviceDefault_Voice = 0x7f060048;
        public static final int Oneplus_Theme_DeviceDefault_VoiceInteractionSession = 0x7f060049;
        public static final int Oneplus_Theme_DeviceDefault_Wallpaper = 0x7f06004a;
        public static final int Oneplus_Theme_DeviceDefault_Wallpaper_NoTitleBar = 0x7f06004b;
    }
}

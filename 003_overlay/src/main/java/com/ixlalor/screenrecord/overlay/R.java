package com.ixlalor.screenrecord.overlay;

public final class R {

    public static final class attr {
    }

    public static final class bool {
        public static final int op_light_status_bar = 2130837504;
    }

    public static final class color {
        public static final int actionBarSearchViewIconNormal = 2130903040;
        public static final int after_click_setting = 2130903041;
        public static final int bg_ab = 2130903042;
        public static final int bg_dialog = 2130903043;
        public static final int bg_icon_down = 2130903044;
        public static final int bg_interface = 2130903045;
        public static final int blue_01 = 2130903046;
        public static final int blue_02 = 2130903047;
        public static final int blue_03 = 2130903048;
        public static final int blue_04 = 2130903049;
        public static final int blue_05 = 2130903050;
        public static final int btn_foreground_material = 2130903051;
        public static final int click_setting = 2130903052;
        public static final int colorAccent = 2130903053;
        public static final int colorButtonNormal = 2130903054;
        public static final int colorPrimary = 2130903055;
        public static final int colorPrimaryDark = 2130903056;
        public static final int color_icon_black = 2130903057;
        public static final int divider_crude = 2130903058;
        public static final int divider_fine = 2130903059;
        public static final int font_ab_title = 2130903060;
        public static final int font_dialog_text = 2130903061;
        public static final int font_dialog_title = 2130903062;
        public static final int font_list_settings_title = 2130903063;
        public static final int font_list_subtitle = 2130903064;
        public static final int font_list_text = 2130903065;
        public static final int font_tab_off = 2130903066;
        public static final int font_tab_on = 2130903067;
        public static final int gradation_01 = 2130903068;
        public static final int gradation_02 = 2130903069;
        public static final int gradation_03 = 2130903070;
        public static final int gradation_04 = 2130903071;
        public static final int gradation_05 = 2130903072;
        public static final int gradation_06 = 2130903073;
        public static final int gradation_07 = 2130903074;
        public static final int gradation_08 = 2130903075;
        public static final int gradation_09 = 2130903076;
        public static final int gradation_10 = 2130903077;
        public static final int gradation_11 = 2130903078;
        public static final int green_01 = 2130903079;
        public static final int green_02 = 2130903080;
        public static final int green_03 = 2130903081;
        public static final int grey = 2130903082;
        public static final int grey_01 = 2130903083;
        public static final int grey_02 = 2130903084;
        public static final int grey_03 = 2130903085;
        public static final int grey_04 = 2130903086;
        public static final int grey_05 = 2130903087;
        public static final int grey_06 = 2130903088;
        public static final int grey_07 = 2130903089;
        public static final int notify_button_mask = 2130903090;
        public static final int onePlusPrimaryColor_device_default = 2130903091;
        public static final int oneplus_contorl_bg_color_appbar_default = 2130903092;
        public static final int oneplus_contorl_bg_color_bottomsheets_default = 2130903093;
        public static final int oneplus_contorl_bg_color_cardview_default = 2130903094;
        public static final int oneplus_contorl_bg_color_default = 2130903095;
        public static final int oneplus_contorl_bg_color_dialogs_default = 2130903096;
        public static final int oneplus_contorl_bg_color_listbg_default = 2130903097;
        public static final int oneplus_contorl_bg_color_menu_default = 2130903098;
        public static final int oneplus_contorl_bg_color_statusbar_default = 2130903099;
        public static final int oneplus_contorl_bg_color_steppers_default = 2130903100;
        public static final int oneplus_contorl_divider_color_default = 2130903101;
        public static final int oneplus_contorl_icon_color_accent_active_default = 2130903102;
        public static final int oneplus_contorl_icon_color_accent_inactive_default = 2130903103;
        public static final int oneplus_contorl_icon_color_active_default = 2130903104;
        public static final int oneplus_contorl_icon_color_inactive_default = 2130903105;
        public static final int oneplus_contorl_text_color_disable_default = 2130903106;
        public static final int oneplus_contorl_text_color_hint_default = 2130903107;
        public static final int oneplus_contorl_text_color_label_default = 2130903108;
        public static final int oneplus_contorl_text_color_primary_default = 2130903109;
        public static final int oneplus_contorl_text_color_secondary_default = 2130903110;
        public static final int oneplus_numberpicker_divider_color_default = 2130903111;
        public static final int op_actionbar_bg = 2130903112;
        public static final int op_actionbar_title_text_color = 2130903113;
        public static final int op_error_color_material_default = 2130903114;
        public static final int op_float_window_bg = 2130903115;
        public static final int op_menu_icon_color = 2130903116;
        public static final int op_notification_bg = 2130903117;
        public static final int op_primary_color = 2130903118;
        public static final int op_terms_of_service_and_privacy_mode_bg = 2130903119;
        public static final int red_01 = 2130903120;
        public static final int red_02 = 2130903121;
        public static final int red_03 = 2130903122;
        public static final int red_04 = 2130903123;
        public static final int red_05 = 2130903124;
        public static final int ripple_notify_bg_color = 2130903125;
        public static final int selection_control_disable = 2130903126;
        public static final int selection_control_off = 2130903127;
        public static final int selection_control_on = 2130903128;
        public static final int system_focus = 2130903129;
        public static final int system_warning = 2130903130;
        public static final int text_color_primary = 2130903131;
        public static final int text_color_secondary = 2130903132;
    }

    public static final class dimen {
        public static final int btn_highlight_alpha_material = 2130968576;
    }

    public static final class integer {
        public static final int op_pageIndicator_alpha_material = 2131034112;
    }

    public static final class style {
        public static final int OnePlus_DeviceDefault_Preference_Material = 2131099648;
        public static final int OnePlus_DeviceDefault_Preference_Material_CheckBoxPreference = 2131099649;
        public static final int OnePlus_DeviceDefault_Preference_Material_DialogPreference = 2131099650;
        public static final int OnePlus_DeviceDefault_Preference_Material_DialogPreference_EditTextPreference = 2131099651;
        public static final int OnePlus_DeviceDefault_Preference_Material_PreferenceScreen = 2131099652;
        public static final int OnePlus_DeviceDefault_Preference_Material_RingtonePreference = 2131099653;
        public static final int OnePlus_DeviceDefault_Preference_Material_SeekBarPreference = 2131099654;
        public static final int OnePlus_DeviceDefault_Preference_Material_SwitchPreference = 2131099655;
        public static final int OnePlus_DeviceDefault_Widget_Material_Button = 2131099656;
        public static final int OnePlus_DeviceDefault_Widget_Material_Button_Borderless = 2131099657;
        public static final int OnePlus_DeviceDefault_Widget_Material_Button_Borderless_Mini = 2131099658;
        public static final int OnePlus_DeviceDefault_Widget_Material_Button_Mini = 2131099659;
        public static final int OnePlus_Theme_DeviceDefault_Dialog_Picker = 2131099660;
        public static final int Oneplus_DeviceDefault_OPToast = 2131099661;
        public static final int Oneplus_DeviceDefault_PreferenceFragmentList_Material = 2131099664;
        public static final int Oneplus_DeviceDefault_PreferenceFragment_Material = 2131099663;
        public static final int Oneplus_DeviceDefault_Preference_Material_Category = 2131099662;
        public static final int Oneplus_DeviceDefault_Theme_Material_Dialog = 2131099665;
        public static final int Oneplus_DeviceDefault_Theme_Material_Dialog_Alert = 2131099666;
        public static final int Oneplus_DeviceDefault_Theme_Material_Dialog_Picker = 2131099667;
        public static final int Oneplus_DeviceDefault_Widget_Material_ActionBar_Solid = 2131099668;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_CheckBox = 2131099669;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_CheckBox_Circle = 2131099670;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_CheckBox_Circle_Special = 2131099671;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_CheckBox_Special = 2131099672;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_RadioButton = 2131099673;
        public static final int Oneplus_DeviceDefault_Widget_Material_CompoundButton_Switch = 2131099674;
        public static final int Oneplus_DeviceDefault_Widget_Material_DatePicker = 2131099675;
        public static final int Oneplus_DeviceDefault_Widget_Material_EditText = 2131099676;
        public static final int Oneplus_DeviceDefault_Widget_Material_ImageCompoundButton_CheckBox = 2131099677;
        public static final int Oneplus_DeviceDefault_Widget_Material_ProgressBar = 2131099678;
        public static final int Oneplus_DeviceDefault_Widget_Material_ProgressBar_Horizontal = 2131099679;
        public static final int Oneplus_DeviceDefault_Widget_Material_ProgressBar_Large = 2131099680;
        public static final int Oneplus_DeviceDefault_Widget_Material_ProgressBar_Small = 2131099681;
        public static final int Oneplus_DeviceDefault_Widget_Material_SeekBar = 2131099682;
        public static final int Oneplus_DeviceDefault_Widget_Material_TimePicker = 2131099683;
        public static final int Oneplus_Theme_DeviceDefault = 2131099684;
        public static final int Oneplus_Theme_DeviceDefault_BaseDialog = 2131099685;
        public static final int Oneplus_Theme_DeviceDefault_CompactMenu = 2131099686;
        public static final int Oneplus_Theme_DeviceDefault_DarkActionBar = 2131099687;
        public static final int Oneplus_Theme_DeviceDefault_Dialog = 2131099688;
        public static final int Oneplus_Theme_DeviceDefault_DialogWhenLarge = 2131099698;
        public static final int Oneplus_Theme_DeviceDefault_DialogWhenLarge_DarkActionBar = 2131099699;
        public static final int Oneplus_Theme_DeviceDefault_DialogWhenLarge_NoActionBar = 2131099700;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_Alert = 2131099689;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_BaseAlert = 2131099690;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_FixedSize = 2131099691;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_MinWidth = 2131099692;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_NoActionBar = 2131099693;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_NoActionBar_FixedSize = 2131099694;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_NoActionBar_MinWidth = 2131099695;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_NoFrame = 2131099696;
        public static final int Oneplus_Theme_DeviceDefault_Dialog_Presentation = 2131099697;
        public static final int Oneplus_Theme_DeviceDefault_InputMethod = 2131099701;
        public static final int Oneplus_Theme_DeviceDefault_LightStatusBar = 2131099702;
        public static final int Oneplus_Theme_DeviceDefault_NoActionBar = 2131099703;
        public static final int Oneplus_Theme_DeviceDefault_NoActionBar_Fullscreen = 2131099704;
        public static final int Oneplus_Theme_DeviceDefault_NoActionBar_Overscan = 2131099705;
        public static final int Oneplus_Theme_DeviceDefault_NoActionBar_TranslucentDecor = 2131099706;
        public static final int Oneplus_Theme_DeviceDefault_Panel = 2131099707;
        public static final int Oneplus_Theme_DeviceDefault_SearchBar = 2131099708;
        public static final int Oneplus_Theme_DeviceDefault_Settings = 2131099709;
        public static final int Oneplus_Theme_DeviceDefault_Settings_BaseDialog = 2131099710;
        public static final int Oneplus_Theme_DeviceDefault_Settings_CompactMenu = 2131099711;
        public static final int Oneplus_Theme_DeviceDefault_Settings_Dialog = 2131099712;
        public static final int Oneplus_Theme_DeviceDefault_Settings_DialogWhenLarge = 2131099716;
        public static final int Oneplus_Theme_DeviceDefault_Settings_DialogWhenLarge_NoActionBar = 2131099717;
        public static final int Oneplus_Theme_DeviceDefault_Settings_Dialog_Alert = 2131099713;
        public static final int Oneplus_Theme_DeviceDefault_Settings_Dialog_BaseAlert = 2131099714;
        public static final int Oneplus_Theme_DeviceDefault_Settings_Dialog_Presentation = 2131099715;
        public static final int Oneplus_Theme_DeviceDefault_Settings_NoActionBar = 2131099718;
        public static final int Oneplus_Theme_DeviceDefault_Settings_SearchBar = 2131099719;
        public static final int Oneplus_Theme_DeviceDefault_Voice = 2131099720;
        public static final int Oneplus_Theme_DeviceDefault_VoiceInteractionSession = 2131099721;
        public static final int Oneplus_Theme_DeviceDefault_Wallpaper = 2131099722;
        public static final int Oneplus_Theme_DeviceDefault_Wallpaper_NoTitleBar = 2131099723;
    }
}

package pro.evroto.TubeClockWidgetLite;

public final class R {
    public static final class array {
        public static final int background_arrays=0x7f070002;
        public static final int bgr_arrays=0x7f070001;
        public static final int dateformat_arrays=0x7f070003;
        public static final int dateformat_arrays_flex=0x7f070004;
        public static final int fs_showseconds_array=0x7f070000;
        public static final int showseconds_arrays=0x7f070006;
        public static final int timeformat_arrays=0x7f070005;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int blue=0x7f050002;
        public static final int grey=0x7f050001;
        public static final int white=0x7f050003;
    }
    public static final class drawable {
        public static final int back_black=0x7f020000;
        public static final int back_blue_black=0x7f020001;
        public static final int back_blue_white=0x7f020002;
        public static final int back_grey=0x7f020003;
        public static final int back_none=0x7f020004;
        public static final int back_white=0x7f020005;
        public static final int battery_warning_64=0x7f020006;
        public static final int border=0x7f020007;
        public static final int border1=0x7f020008;
        public static final int box_wood_light=0x7f020009;
        public static final int exit=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int in12_0=0x7f02000c;
        public static final int in12_1=0x7f02000d;
        public static final int in12_2=0x7f02000e;
        public static final int in12_3=0x7f02000f;
        public static final int in12_4=0x7f020010;
        public static final int in12_5=0x7f020011;
        public static final int in12_6=0x7f020012;
        public static final int in12_7=0x7f020013;
        public static final int in12_8=0x7f020014;
        public static final int in12_9=0x7f020015;
        public static final int in12empty=0x7f020016;
        public static final int n0=0x7f020017;
        public static final int n1=0x7f020018;
        public static final int n2=0x7f020019;
        public static final int n3=0x7f02001a;
        public static final int n4=0x7f02001b;
        public static final int n5=0x7f02001c;
        public static final int n6=0x7f02001d;
        public static final int n7=0x7f02001e;
        public static final int n8=0x7f02001f;
        public static final int n9=0x7f020020;
        public static final int nempty=0x7f020021;
        public static final int preview=0x7f020022;
        public static final int preview_in12=0x7f020023;
        public static final int settings=0x7f020024;
        public static final int splash=0x7f020025;
    }
    public static final class id {
        public static final int butClose=0x7f090043;
        public static final int butWhatsNew=0x7f090044;
        public static final int buttonCheckFull=0x7f090005;
        public static final int buttonOK=0x7f090010;
        public static final int imageBatteryWarning=0x7f090009;
        public static final int imageDay1=0x7f09002a;
        public static final int imageDay2=0x7f09002c;
        public static final int imageDay3=0x7f09002e;
        public static final int imageDay4=0x7f090030;
        public static final int imageDay5=0x7f090032;
        public static final int imageDay6=0x7f090034;
        public static final int imageDigit1=0x7f09003a;
        public static final int imageDigit2=0x7f09003b;
        public static final int imageDigit3=0x7f09003c;
        public static final int imageDigit4=0x7f09003d;
        public static final int imageDigit5=0x7f09003e;
        public static final int imageDigit6=0x7f09003f;
        public static final int imageHours1=0x7f090021;
        public static final int imageHours1_6=0x7f090016;
        public static final int imageHours2=0x7f090022;
        public static final int imageHours2_6=0x7f090017;
        public static final int imageMinutes1=0x7f090024;
        public static final int imageMinutes1_6=0x7f090019;
        public static final int imageMinutes2=0x7f090025;
        public static final int imageMinutes2_6=0x7f09001a;
        public static final int imageSeconds1=0x7f09001c;
        public static final int imageSeconds2=0x7f09001d;
        public static final int item_exit=0x7f09004b;
        public static final int layoutAll=0x7f090036;
        public static final int layoutClock=0x7f090013;
        public static final int layoutClockFlexBox=0x7f090037;
        public static final int layoutConfig=0x7f090011;
        public static final int layoutLowerPad=0x7f090040;
        public static final int layoutProg=0x7f090046;
        public static final int layoutProgFlex=0x7f090049;
        public static final int layoutShowSeconds=0x7f090008;
        public static final int layoutTubesFlex=0x7f090039;
        public static final int layoutUpperPad=0x7f090038;
        public static final int layouttvSize=0x7f090012;
        public static final int linearLayoutAll=0x7f090000;
        public static final int linearLayoutSettings=0x7f090003;
        public static final int linearLayoutTubesDate=0x7f090027;
        public static final int linearLayoutTubesDateMiddle=0x7f090028;
        public static final int linearLayoutTubesTime=0x7f09001f;
        public static final int linearLayoutTubesTime6=0x7f090014;
        public static final int lowerRow=0x7f090048;
        public static final int scroll=0x7f090002;
        public static final int spinner4=0x7f090007;
        public static final int spinner5=0x7f09000b;
        public static final int spinner7=0x7f09000d;
        public static final int spinner8=0x7f09000f;
        public static final int splitter_4L_1=0x7f090020;
        public static final int splitter_4L_2=0x7f090023;
        public static final int splitter_4L_3=0x7f090026;
        public static final int splitter_6L_1=0x7f090015;
        public static final int splitter_6L_2=0x7f090018;
        public static final int splitter_6L_3=0x7f09001b;
        public static final int splitter_6L_4=0x7f09001e;
        public static final int splitter_d1=0x7f090029;
        public static final int splitter_d2=0x7f09002d;
        public static final int splitter_d3=0x7f090031;
        public static final int splitter_d4=0x7f090035;
        public static final int splitter_dm1=0x7f09002b;
        public static final int splitter_dm2=0x7f09002f;
        public static final int splitter_dm3=0x7f090033;
        public static final int tcViewClock=0x7f090001;
        public static final int textName=0x7f090041;
        public static final int textViewBGR=0x7f09000c;
        public static final int textViewCopyright=0x7f090045;
        public static final int textViewFShowSeconds=0x7f09000e;
        public static final int textViewInstr=0x7f090042;
        public static final int textViewSeconds=0x7f09000a;
        public static final int textViewTime=0x7f090006;
        public static final int tvDebug=0x7f09004a;
        public static final int tvLite=0x7f090004;
        public static final int upperRow=0x7f090047;
    }
    public static final class layout {
        public static final int tubeclock_widget_config=0x7f030000;
        public static final int tubeclock_widget_config_flex=0x7f030001;
        public static final int tubeclock_widget_layout=0x7f030002;
        public static final int tubeclock_widget_layout_flex=0x7f030003;
        public static final int tubeclock_widget_main=0x7f030004;
        public static final int tubeclock_widget_prog=0x7f030005;
        public static final int tubeclock_widget_prog_flex=0x7f030006;
    }
    public static final class menu {
        public static final int options_menu=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int background_prompt=0x7f060005;
        public static final int bgr_prompt=0x7f060006;
        public static final int button_close_label=0x7f060013;
        public static final int button_whatsnew_label=0x7f060014;
        public static final int config_button_check_full=0x7f060017;
        public static final int config_lite=0x7f060016;
        public static final int copyright_info=0x7f060012;
        public static final int dateformat_prompt=0x7f06000c;
        public static final int dateformat_prompt_flex=0x7f06000d;
        public static final int dlg_battery_alert_prompt=0x7f060008;
        public static final int dlg_battery_alert_title=0x7f060007;
        public static final int dlg_whatsnew_prompt=0x7f06000a;
        public static final int dlg_whatsnew_title=0x7f060009;
        public static final int fs_showseconds_prompt=0x7f06000b;
        public static final int instr=0x7f060011;
        public static final int menu_item_exit_label=0x7f060015;
        public static final int showseconds_prompt=0x7f06000f;
        public static final int showyear_prompt=0x7f060010;
        public static final int timeformat_prompt=0x7f06000e;
        public static final int title_activity_widget_alarm_manager=0x7f060018;
        public static final int title_activity_widget_config=0x7f060004;
        public static final int widget_name_2x2=0x7f060002;
        public static final int widget_name_4x2=0x7f060001;
        public static final int widget_name_flex=0x7f060003;
    }
    public static final class xml {
        public static final int widget_metadata_2x2=0x7f040000;
        public static final int widget_metadata_4x2=0x7f040001;
        public static final int widget_metadata_flex=0x7f040002;
    }
}

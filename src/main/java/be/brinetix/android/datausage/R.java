package be.brinetix.android.datausage;

public final class R {
    public static final class array {
        public static final int menu_items=0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060005;
        public static final int darkPurple=0x7f060000;
        public static final int grey=0x7f060006;
        public static final int lightPurple=0x7f060001;
        public static final int primary_text_brinetix=0x7f060007;
        public static final int red=0x7f060002;
        public static final int transparent=0x7f060004;
        public static final int white=0x7f060003;
    }
    public static final class dimen {
        public static final int border=0x7f070005;
        public static final int connectiontop=0x7f070004;
        public static final int content=0x7f070002;
        public static final int dividerHeight=0x7f070008;
        public static final int mainfiller=0x7f070007;
        public static final int margin=0x7f07000b;
        public static final int menuItem=0x7f070009;
        public static final int noneItem=0x7f07000a;
        public static final int padding=0x7f070003;
        public static final int title=0x7f070001;
        public static final int topborder=0x7f070006;
        public static final int zero=0x7f070000;
    }
    public static final class drawable {
        public static final int application_icon=0x7f020000;
        public static final int background=0x7f020001;
        public static final int belgium=0x7f020002;
        public static final int bg_national=0x7f020003;
        public static final int bg_roaming=0x7f020004;
        public static final int connected=0x7f020005;
        public static final int dark_button=0x7f020006;
        public static final int datawidgetnew=0x7f020007;
        public static final int disconnected=0x7f020008;
        public static final int icon_data_connection=0x7f020009;
        public static final int icon_data_usage=0x7f02000a;
        public static final int icon_disclaimer=0x7f02000b;
        public static final int icon_error=0x7f02000c;
        public static final int icon_help=0x7f02000d;
        public static final int list_selector_brinetix=0x7f02000e;
        public static final int menu_item_selected=0x7f02000f;
        public static final int menu_item_unselected=0x7f020010;
        public static final int progress_usage=0x7f020011;
        public static final int progress_widget=0x7f020012;
        public static final int world=0x7f020013;
    }
    public static final class id {
        public static final int connection_allowed_text=0x7f0b0000;
        public static final int connection_enableData_button=0x7f0b0001;
        public static final int connection_preferred_spinner=0x7f0b0003;
        public static final int connection_preferrence=0x7f0b0002;
        public static final int datausage_widget_frame_progress=0x7f0b001f;
        public static final int datausage_widget_frame_progress_overusage=0x7f0b0021;
        public static final int datausage_widget_layout=0x7f0b001d;
        public static final int datausage_widget_progress=0x7f0b0020;
        public static final int datausage_widget_progress_overusage=0x7f0b0022;
        public static final int datausage_widget_text=0x7f0b001e;
        public static final int disclaimer_accept_button=0x7f0b0025;
        public static final int disclaimer_back_button=0x7f0b0028;
        public static final int disclaimer_content_view=0x7f0b0023;
        public static final int disclaimer_reject_button=0x7f0b0026;
        public static final int disclaimer_row_accept=0x7f0b0024;
        public static final int disclaimer_row_back=0x7f0b0027;
        public static final int help_contactUs_button=0x7f0b0029;
        public static final int help_web_view=0x7f0b002a;
        public static final int mainrowimage=0x7f0b002b;
        public static final int mainrowlabel=0x7f0b002c;
        public static final int myTitle=0x7f0b002d;
        public static final int preferences=0x7f0b002e;
        public static final int tabHost=0x7f0b0004;
        public static final int tabUsageNational=0x7f0b0005;
        public static final int tabUsageRoaming=0x7f0b000f;
        public static final int usageExtra=0x7f0b0018;
        public static final int usageLayoutBundleNational=0x7f0b0006;
        public static final int usageLayoutBundleRoaming=0x7f0b0011;
        public static final int usageLayoutPayuNational=0x7f0b000b;
        public static final int usageLayoutPayuRoaming=0x7f0b0017;
        public static final int usageNoneNational=0x7f0b000e;
        public static final int usageNoneRoaming=0x7f0b0010;
        public static final int usagePeriodBundleNational=0x7f0b000a;
        public static final int usagePeriodBundleRoaming=0x7f0b0016;
        public static final int usagePeriodExtraNational=0x7f0b000d;
        public static final int usagePeriodExtraRoaming=0x7f0b001b;
        public static final int usageProgressNational=0x7f0b0007;
        public static final int usageProgressRoaming=0x7f0b0012;
        public static final int usageTextBundleNationalAmount=0x7f0b0008;
        public static final int usageTextBundleNationalPercent=0x7f0b0009;
        public static final int usageTextBundleRoamingAmount=0x7f0b0013;
        public static final int usageTextBundleRoamingPercent=0x7f0b0014;
        public static final int usageTextDailyBundlesRoaming=0x7f0b0015;
        public static final int usageTextExtraDailyBundlesRoaming=0x7f0b001a;
        public static final int usageTextNationalAmount=0x7f0b000c;
        public static final int usageTextRoamingAmount=0x7f0b0019;
        public static final int usage_no_traffic_image=0x7f0b001c;
    }
    public static final class layout {
        public static final int connection=0x7f030000;
        public static final int datausage=0x7f030001;
        public static final int datausageerror=0x7f030002;
        public static final int datusagewidget=0x7f030003;
        public static final int disclaimer=0x7f030004;
        public static final int help=0x7f030005;
        public static final int main=0x7f030006;
        public static final int mainrow=0x7f030007;
        public static final int titlebar=0x7f030008;
    }
    public static final class menu {
        public static final int notifications=0x7f0a0000;
    }
    public static final class string {
        public static final int app_description=0x7f080002;
        public static final int app_label=0x7f080001;
        public static final int app_name=0x7f080003;
        public static final int boot_receiver_label=0x7f080027;
        public static final int connection_allowed_text=0x7f080025;
        public static final int connection_disableData_disable_text=0x7f080022;
        public static final int connection_disableData_enable_text=0x7f080021;
        public static final int connection_label=0x7f080020;
        public static final int connection_notAllowed_text=0x7f080026;
        public static final int connection_preference_text=0x7f080024;
        public static final int connection_text=0x7f080023;
        public static final int disableNotification=0x7f08004c;
        public static final int disclaimer_accept_text=0x7f080016;
        public static final int disclaimer_back_text=0x7f080017;
        public static final int disclaimer_content_text=0x7f080019;
        public static final int disclaimer_label=0x7f080015;
        public static final int disclaimer_reject_text=0x7f080018;
        public static final int enableNotification=0x7f08004b;
        public static final int help_contactUs_application=0x7f08001f;
        public static final int help_contactUs_subject=0x7f08001e;
        public static final int help_contactUs_text=0x7f08001c;
        public static final int help_contactUs_to=0x7f08001d;
        public static final int help_label=0x7f08001a;
        public static final int help_url=0x7f08001b;
        public static final int implicit_login_header=0x7f080013;
        public static final int locale=0x7f080000;
        public static final int main_connection_text=0x7f080005;
        public static final int main_datausage_text=0x7f080006;
        public static final int main_disclaimer_text=0x7f080007;
        public static final int main_help_text=0x7f080008;
        public static final int main_label=0x7f080004;
        public static final int mynumber_3g_message=0x7f080014;
        public static final int mynumber_service_url=0x7f080012;
        public static final int preferences=0x7f08004e;
        public static final int preferences_label=0x7f08004d;
        public static final int usageExtra=0x7f08003e;
        public static final int usageNoneNational=0x7f080031;
        public static final int usageNoneRoaming=0x7f080032;
        public static final int usagePeriodNational=0x7f08002f;
        public static final int usagePeriodRoaming=0x7f080030;
        public static final int usageTabTextNational=0x7f08002d;
        public static final int usageTabTextRoaming=0x7f08002e;
        public static final int usageTextBundleNationalAmount=0x7f080033;
        public static final int usageTextBundleNationalPercent=0x7f080035;
        public static final int usageTextBundlePayPerDayPercent=0x7f080037;
        public static final int usageTextBundleRoamingAmount=0x7f080034;
        public static final int usageTextBundleRoamingPercent=0x7f080036;
        public static final int usageTextExtraNational=0x7f08003c;
        public static final int usageTextExtraPayPerDay=0x7f08003d;
        public static final int usageTextExtraRoaming=0x7f08003b;
        public static final int usageTextNationalAmount=0x7f080038;
        public static final int usageTextPayPerDayAmount=0x7f08003a;
        public static final int usageTextRoamingAmount=0x7f080039;
        public static final int usageTextSausageSize=0x7f08002c;
        public static final int usageTime=0x7f080040;
        public static final int usageVolume=0x7f08003f;
        public static final int usage_bundle_format=0x7f080044;
        public static final int usage_error_notavailable_text=0x7f080029;
        public static final int usage_error_sorry_text=0x7f08002a;
        public static final int usage_error_tryagain_text=0x7f08002b;
        public static final int usage_invoice_date_format=0x7f080045;
        public static final int usage_invoice_date_time_format=0x7f080046;
        public static final int usage_invoice_time_format=0x7f080047;
        public static final int usage_label=0x7f080028;
        public static final int usage_period_today=0x7f08004a;
        public static final int usage_service_eventinfo_text_connected=0x7f08000e;
        public static final int usage_service_eventinfo_text_disconnected=0x7f08000f;
        public static final int usage_service_eventinfo_title_connected=0x7f08000c;
        public static final int usage_service_eventinfo_title_disconnected=0x7f08000d;
        public static final int usage_service_label=0x7f080009;
        public static final int usage_service_new_url=0x7f080011;
        public static final int usage_service_ticker_connected=0x7f08000a;
        public static final int usage_service_ticker_disconnected=0x7f08000b;
        public static final int usage_service_url=0x7f080010;
        public static final int usage_text_daily_bundle=0x7f080048;
        public static final int usage_text_daily_bundles=0x7f080049;
        public static final int usage_time_format=0x7f080043;
        public static final int usage_volume_format=0x7f080041;
        public static final int usage_volume_widget_format=0x7f080042;
    }
    public static final class style {
        public static final int BrinetixUsageProgress=0x7f090001;
        public static final int BrinetixWidgetProgress=0x7f090000;
        public static final int WindowTitle=0x7f090003;
        public static final int WindowTitleBackground=0x7f090002;
        public static final int helloBrinetixTheme=0x7f090004;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int widget_info=0x7f040001;
    }
}

package com.mk.gold.sms;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int checkboxselector=0x7f020000;
        public static final int checked=0x7f020001;
        public static final int clear=0x7f020002;
        public static final int exit=0x7f020003;
        public static final int feedback=0x7f020004;
        public static final int gradient_aa=0x7f020005;
        public static final int gradient_bg=0x7f020006;
        public static final int gradient_bg_hover=0x7f020007;
        public static final int gradient_bg_hovertwo=0x7f020008;
        public static final int gradient_bgtwo=0x7f020009;
        public static final int gradient_blackwhiteborder=0x7f02000a;
        public static final int gradient_cc=0x7f02000b;
        public static final int gradient_gg=0x7f02000c;
        public static final int gradient_ii=0x7f02000d;
        public static final int gradient_kk=0x7f02000e;
        public static final int gradient_mm=0x7f02000f;
        public static final int gradient_nn=0x7f020010;
        public static final int gradient_oo=0x7f020011;
        public static final int gradient_ttl=0x7f020012;
        public static final int gradient_zz=0x7f020013;
        public static final int history=0x7f020014;
        public static final int ic_stat_gcm=0x7f020015;
        public static final int invite=0x7f020016;
        public static final int list_selector=0x7f020017;
        public static final int list_selectortwo=0x7f020018;
        public static final int msg=0x7f020019;
        public static final int news=0x7f02001a;
        public static final int sdjicon=0x7f02001b;
        public static final int setting=0x7f02001c;
        public static final int twoeditlog=0x7f02001d;
        public static final int twologinback=0x7f02001e;
        public static final int twologinheader=0x7f02001f;
        public static final int uncheck=0x7f020020;
        public static final int unregister=0x7f020021;
    }
    public static final class id {
        public static final int BTN_CANCEL=0x7f070025;
        public static final int BTN_CANCELC=0x7f070039;
        public static final int BTN_CANCELE=0x7f07003d;
        public static final int BTN_CANCELF=0x7f070042;
        public static final int BTN_CANCELU=0x7f070035;
        public static final int BTN_OK=0x7f070024;
        public static final int BTN_OKC=0x7f070038;
        public static final int BTN_OKE=0x7f07003c;
        public static final int BTN_OKF=0x7f070041;
        public static final int BTN_OKIN=0x7f070030;
        public static final int BTN_OKU=0x7f070034;
        public static final int EditTextph=0x7f070029;
        public static final int LinearLayout01fdgfdgf=0x7f07002d;
        public static final int ListView01=0x7f07002e;
        public static final int arrivedTime=0x7f070003;
        public static final int btnRegister=0x7f07004b;
        public static final int btnmainclear=0x7f07000e;
        public static final int btnmainexit=0x7f07000f;
        public static final int btnmainfeedback=0x7f07000b;
        public static final int btnmainhistory=0x7f070008;
        public static final int btnmaininvite=0x7f07000a;
        public static final int btnmainmsg=0x7f070007;
        public static final int btnmainnews=0x7f070009;
        public static final int btnmainsetting=0x7f07000c;
        public static final int btnmainunregi=0x7f07000d;
        public static final int checkBoxall=0x7f07002c;
        public static final int chkDropInInbox=0x7f07001c;
        public static final int chkNotiMsg=0x7f070022;
        public static final int chkToastMsg=0x7f07001f;
        public static final int drop_in_inbox_tv=0x7f07001b;
        public static final int edtfeedbackmsg=0x7f07003f;
        public static final int horizontalScrollView1=0x7f070005;
        public static final int linearLayout1=0x7f070006;
        public static final int linlay=0x7f070027;
        public static final int linlayclear=0x7f070036;
        public static final int linlayexit=0x7f07003a;
        public static final int linlayfeedback=0x7f07003e;
        public static final int linlayhistory=0x7f070013;
        public static final int linlayinvite=0x7f070026;
        public static final int linlaymsg=0x7f070011;
        public static final int linlaynews=0x7f070015;
        public static final int linlaysetting=0x7f070017;
        public static final int linlayunregister=0x7f070031;
        public static final int listhist=0x7f070014;
        public static final int listmsg=0x7f070012;
        public static final int listnews=0x7f070016;
        public static final int messageTxt=0x7f070002;
        public static final int noti_msg_tv=0x7f070021;
        public static final int options_clear=0x7f070051;
        public static final int options_exit=0x7f070052;
        public static final int options_feedback=0x7f07004f;
        public static final int options_settings=0x7f07004e;
        public static final int options_unregister=0x7f070050;
        public static final int options_view_past=0x7f07004d;
        public static final int reg_email=0x7f070048;
        public static final int reg_email_tv=0x7f070047;
        public static final int reg_mob_no_tv=0x7f070049;
        public static final int reg_mobile_number=0x7f07004a;
        public static final int reg_username=0x7f070046;
        public static final int reg_username_tv=0x7f070045;
        public static final int rellay_listrow=0x7f070000;
        public static final int scrollView1=0x7f070043;
        public static final int senderTxt=0x7f070004;
        public static final int spinnerTarget=0x7f07004c;
        public static final int tableRow=0x7f07002a;
        public static final int tableRow1=0x7f070018;
        public static final int tableRow2=0x7f070019;
        public static final int tableRow3=0x7f07001a;
        public static final int tableRow333=0x7f07001d;
        public static final int tableRow3334=0x7f070020;
        public static final int tableRow4=0x7f070023;
        public static final int tableRow4c=0x7f070037;
        public static final int tableRow4e=0x7f07003b;
        public static final int tableRow4f=0x7f070040;
        public static final int tableRow4in=0x7f07002f;
        public static final int tableRow4u=0x7f070033;
        public static final int textView1=0x7f070044;
        public static final int textvie=0x7f07002b;
        public static final int textviewto=0x7f070028;
        public static final int titleTxt=0x7f070001;
        public static final int titlelay=0x7f070010;
        public static final int toast_msg_tv=0x7f07001e;
        public static final int tv1111=0x7f070032;
    }
    public static final class layout {
        public static final int list_row=0x7f030000;
        public static final int main=0x7f030001;
        public static final int multiplechoicelist=0x7f030002;
        public static final int register=0x7f030003;
        public static final int spinner=0x7f030004;
    }
    public static final class menu {
        public static final int options_menu=0x7f060000;
    }
    public static final class string {
        public static final int already_registered=0x7f040002;
        public static final int app_name=0x7f040000;
        public static final int btn_cancel=0x7f040016;
        public static final int btn_ok=0x7f040015;
        public static final int error_config=0x7f040001;
        public static final int gcm_deleted=0x7f040008;
        public static final int gcm_error=0x7f040006;
        public static final int gcm_message4=0x7f040005;
        public static final int gcm_recoverable_error=0x7f040007;
        public static final int gcm_registered=0x7f040003;
        public static final int gcm_unregistered=0x7f040004;
        public static final int options_clear=0x7f040010;
        public static final int options_exit=0x7f040012;
        public static final int options_feedback=0x7f040013;
        public static final int options_register=0x7f04000e;
        public static final int options_settings=0x7f040011;
        public static final int options_unregister=0x7f04000f;
        public static final int options_view_past=0x7f040014;
        public static final int server_register_error=0x7f04000c;
        public static final int server_registered=0x7f04000a;
        public static final int server_registering=0x7f040009;
        public static final int server_unregister_error=0x7f04000d;
        public static final int server_unregistered=0x7f04000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}

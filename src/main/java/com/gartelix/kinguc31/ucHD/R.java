package com.gartelix.kinguc31.ucHD;

public final class R {
    public static final class anim {
        public static final int uc_progressani=0x7f010000;
    }
    public static final class array {
        public static final int cmwap_selectvalue=0x7f020000;
        public static final int cmwap_showvalue=0x7f020001;
        public static final int login_user_accounttype=0x7f020002;
    }
    public static final class color {
        public static final int AppBackgroundColor=0x7f030000;
        public static final int BgColor=0x7f030001;
        public static final int TextColorBlack=0x7f030002;
        public static final int TextColorBlue=0x7f030003;
        public static final int TextColorGray=0x7f030004;
        public static final int TextColorRed=0x7f030005;
        public static final int TextColorWhite=0x7f030006;
        public static final int dialogbg=0x7f030007;
        public static final int loginbg=0x7f030008;
        public static final int text_num_gray=0x7f030009;
        public static final int transcolor=0x7f03000a;
        public static final int transparent=0x7f03000b;
        /** 原文颜色为黑色
         */
        public static final int venus_black=0x7f03000c;
        /** 原文颜色为灰色
         */
        public static final int venus_gray=0x7f03000d;
        /** 透明背景色，原文颜色为白色，50%透明
         */
        public static final int venus_translucent_background=0x7f03000e;
        /** 点击时文字的颜色，原文颜色为灰色
         */
        public static final int venus_visited=0x7f03000f;
        /** 原文颜色为白色
         */
        public static final int venus_white=0x7f030010;
        /** 点击时背景色，原文颜色为黄色
         */
        public static final int venus_yellow=0x7f030011;
    }
    public static final class dimen {
        /** 顶部条高度
         */
        public static final int venus_bar_height=0x7f040000;
        /** 顶部条文字，标题栏文字
         */
        public static final int venus_bar_text_size=0x7f040001;
        /** share_bar 对应的按钮平台图标大小
         */
        public static final int venus_icon_size=0x7f040002;
        /** 分享界面平台对应名称，及顶部取消的大小
         */
        public static final int venus_share_text_size=0x7f040003;
    }
    public static final class drawable {
        /** 按钮图案
         */
        public static final int bg_btn=0x7f050000;
        /** 1. 背景圆角+浅灰色描边，fillcolor影响渐变时， 用此背景(正文，评论，摘要，内容)
         */
        public static final int bg_content=0x7f050001;
        public static final int bg_delwords=0x7f050002;
        /** 1. 移除编辑正在编辑关键字按钮
         */
        public static final int bg_delwords_nor=0x7f050003;
        /** 2. 移除编辑未编辑关键字按钮
         */
        public static final int bg_delwords_sel=0x7f050004;
        /** 消息框背景(Loading)
         */
        public static final int bg_loading_view=0x7f050005;
        /** 标题区域背景色
         */
        public static final int bg_title=0x7f050006;
        public static final int del_pic=0x7f050007;
        public static final int dota=0x7f050008;
        public static final int ic_launcher=0x7f050009;
        public static final int icon=0x7f05000a;
        public static final int icon_delwords=0x7f05000b;
        public static final int icon_round=0x7f05000c;
        public static final int image_background=0x7f05000d;
        public static final int info=0x7f05000e;
        public static final int infoicon=0x7f05000f;
        public static final int line=0x7f050010;
        public static final int line3=0x7f050011;
        public static final int sdk_init_loading=0x7f050012;
        /** 标题区域背景图
         */
        public static final int title_bg=0x7f050013;
        public static final int title_logo=0x7f050014;
        public static final int translucent_background=0x7f050015;
        public static final int uc_arrowbottom=0x7f050016;
        public static final int uc_back_btn=0x7f050017;
        public static final int uc_btnexitselector=0x7f050018;
        public static final int uc_btnnormal=0x7f050019;
        public static final int uc_btnselected=0x7f05001a;
        public static final int uc_btnselector=0x7f05001b;
        public static final int uc_charge_bg=0x7f05001c;
        public static final int uc_charge_button=0x7f05001d;
        public static final int uc_charge_button_green=0x7f05001e;
        public static final int uc_charge_button_selected=0x7f05001f;
        public static final int uc_charge_dotline=0x7f050020;
        public static final int uc_charge_exit=0x7f050021;
        public static final int uc_chargearea_bg=0x7f050022;
        public static final int uc_chargebtnbg1=0x7f050023;
        public static final int uc_chargeitembg=0x7f050024;
        public static final int uc_chargeitembgselected=0x7f050025;
        public static final int uc_chargespinnerbg=0x7f050026;
        public static final int uc_chargespinnerbglayer=0x7f050027;
        public static final int uc_chargespinnerbgselected=0x7f050028;
        public static final int uc_chargespinnerbgselectedlayer=0x7f050029;
        public static final int uc_chargespinnerdropdownbg=0x7f05002a;
        public static final int uc_chargetitle=0x7f05002b;
        public static final int uc_delete=0x7f05002c;
        public static final int uc_edittextchargeitemselector=0x7f05002d;
        public static final int uc_edittextselector=0x7f05002e;
        public static final int uc_inputbg=0x7f05002f;
        public static final int uc_inputbgon=0x7f050030;
        public static final int uc_loading1=0x7f050031;
        public static final int uc_loading2=0x7f050032;
        public static final int uc_loading3=0x7f050033;
        public static final int uc_loading4=0x7f050034;
        public static final int uc_loading5=0x7f050035;
        public static final int uc_loading6=0x7f050036;
        public static final int uc_loading7=0x7f050037;
        public static final int uc_loading8=0x7f050038;
        public static final int uc_loading9=0x7f050039;
        public static final int uc_login_bg=0x7f05003a;
        public static final int uc_loginusertypebglayer=0x7f05003b;
        public static final int uc_logo=0x7f05003c;
        public static final int uc_more=0x7f05003d;
        public static final int uc_notification=0x7f05003e;
        public static final int uc_progressdialogbg=0x7f05003f;
        public static final int uc_progressdialogbgbtnpress=0x7f050040;
        public static final int uc_progressdialogbtnbg=0x7f050041;
        public static final int uc_spinnerchargeselector=0x7f050042;
        public static final int uc_spinnerdown=0x7f050043;
        public static final int uc_titleicon=0x7f050044;
        public static final int uc_toast_welcome_bg=0x7f050045;
        /** 取消按钮点击背景
         */
        public static final int venus_btn_cancel_back=0x7f050046;
        /** dialog底部分享按钮背景色
         */
        public static final int venus_button_bg=0x7f050047;
        /** 取消按钮背景色
         */
        public static final int venus_cancel_button_bg=0x7f050048;
        /** 默认缩略图
         */
        public static final int venus_default_share_img=0x7f050049;
        /** dialog 关闭按钮（缩小）
         */
        public static final int venus_dialog_close=0x7f05004a;
        public static final int venus_drawable_transparent=0x7f05004b;
        public static final int venus_et_share_text=0x7f05004c;
        /** gray_point
         */
        public static final int venus_gray_point=0x7f05004d;
        public static final int venus_ic_launcher=0x7f05004e;
        /** share（图片背景）
         */
        public static final int venus_img_bg=0x7f05004f;
        /** 邮件icon
         */
        public static final int venus_logo_email=0x7f050050;
        /** 139邮箱icon
         */
        public static final int venus_logo_g139=0x7f050051;
        /** 开心网icon
         */
        public static final int venus_logo_kaixin=0x7f050052;
        /** qq icon
         */
        public static final int venus_logo_qq=0x7f050053;
        /** qq空间icon
         */
        public static final int venus_logo_qzone=0x7f050054;
        /** 人人网icon
         */
        public static final int venus_logo_renren=0x7f050055;
        /** 短信icon
         */
        public static final int venus_logo_shortmessage=0x7f050056;
        public static final int venus_logo_sinaweibo=0x7f050057;
        public static final int venus_logo_tencentweibo=0x7f050058;
        /** 微信icon
         */
        public static final int venus_logo_wechat=0x7f050059;
        /** 微信朋友圈icon
         */
        public static final int venus_logo_wechatmoments=0x7f05005a;
        /** 平台
         */
        public static final int venus_platforms_shape=0x7f05005b;
        public static final int venus_share_shape=0x7f05005c;
        /** share_platform布局中，用到的ViewPager分页控件的灰点
         */
        public static final int venus_share_vp_back=0x7f05005d;
        /** bar
         */
        public static final int venus_title_shape=0x7f05005e;
        /** white_point
         */
        public static final int venus_white_point=0x7f05005f;
    }
    public static final class id {
        public static final int AlipayTitle=0x7f060000;
        public static final int AlipayTitleIcon=0x7f060001;
        public static final int AlipayTitleItemName=0x7f060002;
        public static final int DetailInfoItemCanvas=0x7f060003;
        public static final int ProductListView=0x7f060004;
        public static final int PwdrLayout=0x7f060005;
        public static final int UcgameTitle=0x7f060006;
        public static final int UcgameTitleImage=0x7f060007;
        public static final int UserLayout=0x7f060008;
        public static final int UserTypeLayout=0x7f060009;
        public static final int agreementBtnLinearLayout=0x7f06000a;
        public static final int agreementCheckBox=0x7f06000b;
        public static final int agreementDetailTextView=0x7f06000c;
        public static final int agreementLayout=0x7f06000d;
        public static final int agreementTextLinearLayout=0x7f06000e;
        public static final int body=0x7f06000f;
        public static final int btn1=0x7f060010;
        public static final int btn2=0x7f060011;
        public static final int btnClose=0x7f060012;
        public static final int btnContinueCharge=0x7f060013;
        public static final int btnGetTimeline=0x7f060014;
        public static final int btnLayout=0x7f060015;
        public static final int btnLogin=0x7f060016;
        public static final int btnReturn=0x7f060017;
        public static final int btnSend=0x7f060018;
        public static final int buttonAgree=0x7f060019;
        public static final int buttonBack1=0x7f06001a;
        public static final int buttonCancel1=0x7f06001b;
        public static final int buttonCharge=0x7f06001c;
        public static final int buttonDisagree=0x7f06001d;
        public static final int buttonLogin=0x7f06001e;
        public static final int buttonRegister=0x7f06001f;
        public static final int buttonReturn=0x7f060020;
        public static final int cancle=0x7f060021;
        public static final int channelChargeListBtn=0x7f060022;
        public static final int chargeChannelClickArea=0x7f060023;
        public static final int/** 窗口充值渠道列表相对布局
         */
chargeChannelRelativeLayout=0x7f060024;
        public static final int/** 充值失败相对布局
         */
chargeFailRelativeLayout=0x7f060025;
        public static final int chargeHistoryTextView=0x7f060026;
        public static final int chargeHistoryTextViewFail=0x7f060027;
        public static final int/** 充值更多操作布局
         */
chargeMoreActionLayout=0x7f060028;
        public static final int/** 充值成功相对布局
         */
chargeSuccessRelativeLayout=0x7f060029;
        public static final int checkBoxAutoLogin=0x7f06002a;
        public static final int checkBoxRememberPwd=0x7f06002b;
        public static final int cmwaphintresulttext=0x7f06002c;
        public static final int dec=0x7f06002d;
        public static final int delbtnevent=0x7f06002e;
        public static final int detailCardNoEditText=0x7f06002f;
        public static final int detailCardPwdEditText=0x7f060030;
        public static final int detailEditText=0x7f060031;
        public static final int detailFootHintTextView=0x7f060032;
        public static final int detailHeadHintTextView=0x7f060033;
        public static final int detailSpinner=0x7f060034;
        public static final int detailSpinnerTextView=0x7f060035;
        public static final int detailTextView=0x7f060036;
        public static final int etEdit=0x7f060037;
        public static final int flPic=0x7f060038;
        public static final int/** 遗忘密码
         */
forgetPwdLayout=0x7f060039;
        public static final int hinttext=0x7f06003a;
        public static final int icon=0x7f06003b;
        public static final int imageDelView1=0x7f06003c;
        public static final int imageView1=0x7f06003d;
        public static final int introtext=0x7f06003e;
        public static final int ivDelPic=0x7f06003f;
        public static final int ivImage=0x7f060040;
        public static final int iv_icon=0x7f060041;
        public static final int lLayoutCustomBuild=0x7f060042;
        public static final int lLayoutRoot=0x7f060043;
        public static final int licenceLinearLayout=0x7f060044;
        public static final int linearlayout1=0x7f060045;
        public static final int llImage=0x7f060046;
        public static final int ll_content=0x7f060047;
        public static final int ll_text_limit_unit=0x7f060048;
        public static final int loadingimage=0x7f060049;
        public static final int logo_platform=0x7f06004a;
        public static final int mylinelayout=0x7f06004b;
        public static final int nickEditText=0x7f06004c;
        public static final int nickLinearLayout=0x7f06004d;
        public static final int pay_finsh=0x7f06004e;
        public static final int platform_name=0x7f06004f;
        public static final int price=0x7f060050;
        public static final int pwdEditText=0x7f060051;
        public static final int pwdLinearLayout=0x7f060052;
        public static final int registerLayout=0x7f060053;
        public static final int registerOkLayout=0x7f060054;
        public static final int relativeViewTop=0x7f060055;
        public static final int rlTitle=0x7f060056;
        public static final int rlTotal=0x7f060057;
        public static final int share_cancel_btn=0x7f060058;
        public static final int share_platforms=0x7f060059;
        public static final int stateLayout=0x7f06005a;
        public static final int subject=0x7f06005b;
        public static final int subtopnav1=0x7f06005c;
        public static final int sure=0x7f06005d;
        public static final int text=0x7f06005e;
        public static final int textTitle=0x7f06005f;
        public static final int textView1=0x7f060060;
        public static final int textView2=0x7f060061;
        public static final int textViewErrorDesc=0x7f060062;
        public static final int textViewGame=0x7f060063;
        public static final int textViewGameAmount=0x7f060064;
        public static final int textViewGameChannel=0x7f060065;
        public static final int textViewLostPWD=0x7f060066;
        public static final int textViewUid=0x7f060067;
        public static final int/** 标题布局
         */
titleRelativeLayout=0x7f060068;
        public static final int titleicon=0x7f060069;
        public static final int/** uc_alertdialoglayout.xml
         */
titletext=0x7f06006a;
        public static final int toCardChargeBtn=0x7f06006b;
        public static final int toast_layout_root=0x7f06006c;
        public static final int topnav=0x7f06006d;
        public static final int topnavlayout=0x7f06006e;
        public static final int tvTimeline=0x7f06006f;
        public static final int tvToken=0x7f060070;
        public static final int tv_text=0x7f060071;
        public static final int tv_text_limit=0x7f060072;
        public static final int txtViewFootHint=0x7f060073;
        public static final int txtViewHeadHint=0x7f060074;
        public static final int typeSpinner=0x7f060075;
        public static final int userLoginText=0x7f060076;
        public static final int userPwdText=0x7f060077;
        public static final int userdetailLinearLayout=0x7f060078;
        public static final int userdetailRelativeLayout=0x7f060079;
        public static final int webViewAgreement=0x7f06007a;
        public static final int webview=0x7f06007b;
    }
    public static final class layout {
        public static final int alipay_title_320_480=0x7f070000;
        public static final int loading_view=0x7f070001;
        public static final int main=0x7f070002;
        public static final int mol_webview=0x7f070003;
        public static final int product_item=0x7f070004;
        public static final int remote_service_binding=0x7f070005;
        public static final int share_mblog_view=0x7f070006;
        public static final int text=0x7f070007;
        public static final int timeline=0x7f070008;
        public static final int uc_alertdialoglayout=0x7f070009;
        public static final int uc_charegechannellist=0x7f07000a;
        public static final int uc_charge_cmwapitem=0x7f07000b;
        public static final int uc_chargeitem=0x7f07000c;
        public static final int uc_chargemenu=0x7f07000d;
        public static final int uc_chargeresult=0x7f07000e;
        public static final int uc_chargetitle=0x7f07000f;
        public static final int uc_detail_edittext=0x7f070010;
        public static final int uc_detail_spinner=0x7f070011;
        public static final int uc_detail_textview=0x7f070012;
        public static final int uc_listview_chargechannel=0x7f070013;
        public static final int uc_listview_username=0x7f070014;
        public static final int uc_login=0x7f070015;
        public static final int uc_progresslayout=0x7f070016;
        public static final int uc_register=0x7f070017;
        public static final int uc_spinner_dropdown_item=0x7f070018;
        public static final int uc_spinner_item=0x7f070019;
        public static final int uc_spinner_usertype_item=0x7f07001a;
        public static final int uc_toast_welcome=0x7f07001b;
        public static final int venus_platform=0x7f07001c;
        public static final int venus_platform_item=0x7f07001d;
        public static final int weifutongwx_pay_results=0x7f07001e;
    }
    public static final class string {
        public static final int Cancel=0x7f080000;
        public static final int Ensure=0x7f080001;
        public static final int activity_remote_service_binding=0x7f080002;
        public static final int app_name=0x7f080003;
        public static final int attention=0x7f080004;
        public static final int bodyHint=0x7f080005;
        public static final int cancel=0x7f080006;
        public static final int charsetHint=0x7f080007;
        public static final int check_sign_failed=0x7f080008;
        public static final int close=0x7f080009;
        public static final int confirm_install=0x7f08000a;
        public static final int confirm_install_hint=0x7f08000b;
        public static final int del_pic=0x7f08000c;
        public static final int delete_all=0x7f08000d;
        public static final int hello=0x7f08000e;
        public static final int loginemptyuseredittexthint=0x7f08000f;
        public static final int notify_urlHint=0x7f080010;
        public static final int ok=0x7f080011;
        public static final int out_trade_noHint=0x7f080012;
        public static final int partnerHint=0x7f080013;
        public static final int please_login=0x7f080014;
        public static final int remote_call_failed=0x7f080015;
        public static final int sellerHint=0x7f080016;
        public static final int send=0x7f080017;
        public static final int send_failed=0x7f080018;
        public static final int send_sucess=0x7f080019;
        public static final int share_dialog_title=0x7f08001a;
        public static final int signTypeHint=0x7f08001b;
        public static final int spinnerpromt=0x7f08001c;
        public static final int subjectHint=0x7f08001d;
        public static final int total_feeHint=0x7f08001e;
        public static final int venus_text_share_cancel=0x7f08001f;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int ContentOverlay=0x7f090001;
        public static final int Theme_Translucent=0x7f090002;
        public static final int Theme_UPPay=0x7f090003;
        /** 透明style
         */
        public static final int Venus_Transparent=0x7f090004;
        public static final int transparent=0x7f090005;
    }
    public static final class xml {
        public static final int network_security_config=0x7f0a0000;
        public static final int sdk_file_paths=0x7f0a0001;
    }
}

package com.cyvitix.audiopicker;

public final class R {
  private R() {}

  public static final class anim {
    public static final int bottom_down = 2130903052;

    public static final int bottom_up = 2130903053;

    public static final int nothing = 2130903096;

    public static final int slide_in = 2130903102;

    public static final int slide_out = 2130903104;

    private anim() {}
  }

  public static final class color {
    public static final int admusic_finish_btn_color = 2131099680;

    public static final int ashColor = 2131099689;

    public static final int ashColorTrans = 2131099690;

    public static final int backgroundGrey1 = 2131099693;

    public static final int backgroundGrey2 = 2131099694;

    public static final int backgroundGrey4 = 2131099695;

    public static final int backgroundGrey5 = 2131099696;

    public static final int backgroundGrey6 = 2131099697;

    public static final int background_round_image_audio = 2131099702;

    public static final int background_video_color = 2131099703;

    public static final int black = 2131099706;

    public static final int black10 = 2131099707;

    public static final int colorAccent = 2131099741;

    public static final int colorBlack = 2131099744;

    public static final int colorPrimary = 2131099765;

    public static final int colorPrimaryDark = 2131099766;

    public static final int colorPurchaseUnlockAllGradient1 = 2131099773;

    public static final int colorPurchaseUnlockAllGradient2 = 2131099774;

    public static final int colorPurchaseUnlockAllGradientClicked1 = 2131099775;

    public static final int colorPurchaseUnlockAllGradientClicked2 = 2131099776;

    public static final int colorTransparent = 2131099779;

    public static final int darkOrange = 2131099823;

    public static final int darkOrangetrans = 2131099824;

    public static final int greyBlack = 2131099938;

    public static final int greyBlack1 = 2131099939;

    public static final int greyBlack2 = 2131099940;

    public static final int greyText = 2131099941;

    public static final int main_background_color = 2131100411;

    public static final int navBar = 2131100681;

    public static final int orange = 2131100692;

    public static final int orangeOP = 2131100693;

    public static final int progressColor = 2131100715;

    public static final int purchasePageHighlightColor = 2131100718;

    public static final int text_color_red = 2131100761;

    public static final int text_shadow = 2131100763;

    public static final int text_theme = 2131100764;

    public static final int tomato = 2131100767;

    public static final int tomatotrans = 2131100768;

    public static final int transparent = 2131100772;

    public static final int transparent3 = 2131100773;

    public static final int transparent_black = 2131100774;

    public static final int transparent_black1 = 2131100775;

    public static final int white = 2131100807;

    public static final int whiteOpac50 = 2131100809;

    public static final int whiteTextMusic = 2131100810;

    public static final int white_opacity_5 = 2131100816;

    public static final int white_opacity_50 = 2131100817;

    private color() {}
  }

  public static final class dimen {
    public static final int done_button_height = 2131166211;

    public static final int done_button_width = 2131166212;

    public static final int music_track_wave_layout_height = 2131167073;

    private dimen() {}
  }

  public static final class drawable {
    public static final int audio_reel_bg = 2131230891;

    public static final int close_button = 2131230947;

    public static final int down_chevron = 2131231045;

    public static final int finish_button = 2131231153;

    public static final int ic_extract_audio_from_video = 2131231211;

    public static final int ic_launcher_background = 2131231238;

    public static final int ic_launcher_foreground = 2131231239;

    public static final int ic_picker_back = 2131231259;

    public static final int ic_picker_extract_audio = 2131231261;

    public static final int ic_picker_my_music = 2131231262;

    public static final int ic_picker_record = 2131231263;

    public static final int ic_watch_ad_play = 2131231287;

    public static final int ic_wave = 2131231288;

    public static final int icon_music = 2131231292;

    public static final int icon_pause = 2131231293;

    public static final int icon_play = 2131231294;

    public static final int layout_border = 2131231320;

    public static final int lock = 2131231322;

    public static final int music_gallery_item_bg = 2131231493;

    public static final int music_list_under = 2131231494;

    public static final int musicsym = 2131231496;

    public static final int my_music = 2131231498;

    public static final int my_music_before_march24_update = 2131231499;

    public static final int orange_button = 2131231525;

    public static final int orange_button_not_round_corner = 2131231526;

    public static final int orange_button_trans = 2131231527;

    public static final int orange_side_button = 2131231528;

    public static final int pause_updated2 = 2131231534;

    public static final int play_updated_old2 = 2131231539;

    public static final int playsym = 2131231541;

    public static final int pro_background = 2131231547;

    public static final int pro_text = 2131231551;

    public static final int record = 2131231560;

    public static final int record2start = 2131231561;

    public static final int record_animation_background = 2131231562;

    public static final int record_before_march24_6point9_update = 2131231563;

    public static final int record_stop = 2131231565;

    public static final int record_stop3 = 2131231566;

    public static final int review3 = 2131231577;

    public static final int rounded_background_for_ad = 2131231585;

    public static final int rounded_corner_bg = 2131231588;

    public static final int rounded_default_background = 2131231592;

    public static final int start_record = 2131231627;

    public static final int text_button_theme_color = 2131231637;

    public static final int touch_effect_orange_button = 2131231647;

    public static final int touch_effect_white_button = 2131231648;

    public static final int tracks_pause3 = 2131231650;

    public static final int tracks_play3 = 2131231651;

    public static final int tracks_updated2 = 2131231652;

    public static final int trimmer_bottomicon = 2131231655;

    public static final int trimmer_topicon = 2131231656;

    public static final int watch_ad_text = 2131231699;

    public static final int wave = 2131231701;

    public static final int white_rounded_button = 2131231707;

    public static final int white_rounded_button_trans = 2131231708;

    public static final int yellow_ad_background = 2131231709;

    private drawable() {}
  }

  public static final class font {
    public static final int roboto_medium = 2131296278;

    public static final int sf_pro_display_bold = 2131296282;

    public static final int sf_pro_display_regular = 2131296283;

    private font() {}
  }

  public static final class id {
    public static final int adText = 2131361866;

    public static final int adViewSubContainer = 2131361868;

    public static final int ad_call_to_action = 2131361869;

    public static final int ad_headline = 2131361870;

    public static final int ad_image = 2131361871;

    public static final int ad_media = 2131361872;

    public static final int appBarLayout = 2131361917;

    public static final int back_recordFragment = 2131361935;

    public static final int back_textView_dowload = 2131361936;

    public static final int back_textView_list_category = 2131361937;

    public static final int bottom_bar = 2131361963;

    public static final int btn_back_holder = 2131361981;

    public static final int btn_cancel = 2131361982;

    public static final int btn_cancel_start = 2131361984;

    public static final int btn_record_back = 2131362001;

    public static final int btn_use = 2131362005;

    public static final int btn_use_holder = 2131362006;

    public static final int button_cancel_download = 2131362012;

    public static final int circularProgress = 2131362054;

    public static final int containerLayout = 2131362094;

    public static final int containerLayout_listFragment = 2131362095;

    public static final int container_gallery = 2131362096;

    public static final int coordinatorLayout = 2131362106;

    public static final int counterView = 2131362108;

    public static final int cross = 2131362116;

    public static final int cv_extract_audio_from_video = 2131362132;

    public static final int defaultItemLayout = 2131362142;

    public static final int dowloadFragmentLinearLayout = 2131362198;

    public static final int downChevron = 2131362199;

    public static final int downloadFragmentLayout = 2131362200;

    public static final int goPro = 2131362351;

    public static final int goProHeadline = 2131362352;

    public static final int goProSubtext = 2131362353;

    public static final int guideline1 = 2131362372;

    public static final int guideline11 = 2131362374;

    public static final int guideline12 = 2131362375;

    public static final int guideline13 = 2131362376;

    public static final int guideline15 = 2131362378;

    public static final int guideline16 = 2131362379;

    public static final int guideline35 = 2131362399;

    public static final int guidline = 2131362408;

    public static final int imageView_gallery = 2131362449;

    public static final int imageView_record = 2131362452;

    public static final int imageView_recorder_play = 2131362453;

    public static final int imageView_waveOfTrack = 2131362455;

    public static final int imageview_music_list = 2131362476;

    public static final int imageview_music_list_2 = 2131362477;

    public static final int iv_back_start = 2131362525;

    public static final int iv_extract_audio_from_video = 2131362530;

    public static final int iv_music = 2131362536;

    public static final int iv_my_music = 2131362537;

    public static final int iv_play_stop_btn = 2131362540;

    public static final int iv_record = 2131362541;

    public static final int iv_record_stop_btn = 2131362542;

    public static final int layout_use = 2131362579;

    public static final int linearLayout = 2131362588;

    public static final int marginLayout = 2131362608;

    public static final int progressBar_audioRecorder = 2131362841;

    public static final int progressBar_musicList = 2131362842;

    public static final int progressBar_playButton = 2131362843;

    public static final int progressView = 2131362846;

    public static final int recordFragmentLayout = 2131362877;

    public static final int recordFragmentLinearLayout = 2131362878;

    public static final int record_animation_layout = 2131362879;

    public static final int record_animation_scroll_view = 2131362880;

    public static final int recyclerView_gallery = 2131362884;

    public static final int recyclerView_music_list = 2131362885;

    public static final int relativeLayout = 2131362893;

    public static final int relativeLayout6 = 2131362899;

    public static final int snackbar_container = 2131363015;

    public static final int textView2 = 2131363109;

    public static final int textView_gallery = 2131363115;

    public static final int textView_gallery_name = 2131363116;

    public static final int textView_list_category = 2131363117;

    public static final int textView_play_record = 2131363118;

    public static final int textView_progress_music = 2131363120;

    public static final int textView_use_music = 2131363124;

    public static final int textView_use_record = 2131363125;

    public static final int text_view_music_name = 2131363139;

    public static final int titleText = 2131363161;

    public static final int title_container = 2131363162;

    public static final int tv_cancel = 2131363212;

    public static final int tv_countdown = 2131363214;

    public static final int tv_track_name = 2131363238;

    public static final int unlock_image = 2131363266;

    public static final int useButton = 2131363271;

    public static final int vertical_guideline_50_percent = 2131363275;

    public static final int watchAd = 2131363312;

    public static final int watchAdImage = 2131363313;

    public static final int wave_form = 2131363314;

    private id() {}
  }

  public static final class layout {
    public static final int activity_add_music = 2131558428;

    public static final int activity_main = 2131558435;

    public static final int activity_mock = 2131558439;

    public static final int add_music_fragment = 2131558456;

    public static final int adview_unified = 2131558459;

    public static final int download_fragment = 2131558515;

    public static final int fragment_custom_picker = 2131558538;

    public static final int fragment_feature_unlock = 2131558539;

    public static final int fragment_new_record = 2131558544;

    public static final int gallery_adapter = 2131558559;

    public static final int item_default = 2131558565;

    public static final int music_list_adapter = 2131558654;

    public static final int music_list_fragment = 2131558655;

    public static final int record_fragment = 2131558707;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131755011;

    public static final int ic_launcher_round = 2131755013;

    private mipmap() {}
  }

  public static final class string {
    public static final int ad_attribution = 2132017209;

    public static final int app_name = 2132017233;

    public static final int cancel = 2132017268;

    public static final int discard = 2132017400;

    public static final int goToSetting = 2132017507;

    public static final int hello_blank_fragment = 2132017513;

    public static final int notNow = 2132017778;

    public static final int permissionDenied = 2132017817;

    public static final int permissionDeniedAudio = 2132017818;

    public static final int permissionDeniedAudioTiramisu = 2132017819;

    public static final int permissionDeniedRecord = 2132017820;

    public static final int picker_back = 2132017831;

    public static final int picker_basic_category = 2132017832;

    public static final int picker_category = 2132017835;

    public static final int picker_corrupted_file = 2132017839;

    public static final int picker_device_music = 2132017841;

    public static final int picker_download = 2132017843;

    public static final int picker_downloading = 2132017844;

    public static final int picker_extract_audio_from_video = 2132017850;

    public static final int picker_my_music = 2132017853;

    public static final int picker_record_audio = 2132017870;

    public static final int picker_record_button = 2132017871;

    public static final int picker_record_name = 2132017872;

    public static final int picker_recorded_audio = 2132017873;

    public static final int picker_select_a_music = 2132017875;

    public static final int picker_select_only_mp3 = 2132017877;

    public static final int picker_use = 2132017886;

    public static final int picker_use_this_track = 2132017888;

    public static final int picker_watch_ad_to_unlock = 2132017889;

    public static final int purchase_price_auto_renews = 2132017905;

    public static final int purchase_then_price_auto_renews = 2132017920;

    public static final int setting_audio = 2132018029;

    public static final int setting_audio_tiramisu = 2132018030;

    public static final int setting_record = 2132018032;

    public static final int setting_record_new = 2132018033;

    public static final int stop = 2132018056;

    public static final int stop_record = 2132018057;

    public static final int unlock_headline_premium_audio = 2132018130;

    public static final int unlock_headline_premium_audio_free_days = 2132018131;

    public static final int unlock_title_premium_audio = 2132018139;

    private string() {}
  }

  public static final class style {
    public static final int AlertDialogStyle = 2132082692;

    public static final int AppBarOverlay = 2132082703;

    public static final int AppTheme = 2132082704;

    public static final int AppTheme_AdAttribution = 2132082705;

    public static final int PopupOverlay = 2132083140;

    public static final int Theme_AudioPicker = 2132083402;

    private style() {}
  }

  public static final class xml {
    public static final int provider_paths = 2132279302;

    public static final int remote_config_defaults = 2132279303;

    private xml() {}
  }
}

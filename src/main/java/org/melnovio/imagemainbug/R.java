package org.melnovio.imagemainbug;

public final class R {

    public static final class array {
        public static final int fps_name = 2131034118;
        public static final int fps_value = 2131034119;
        public static final int shortcut_mode_name = 2131034116;
        public static final int shortcut_mode_value = 2131034117;
        public static final int step_name = 2131034120;
        public static final int step_value = 2131034121;
        public static final int style_list = 2131034112;
        public static final int style_list_amount = 2131034115;
        public static final int style_list_value = 2131034113;
        public static final int style_quantity = 2131034114;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = 2130837504;
        public static final int jalmelio_preview_thumb = 2130837505;
    }

    public static final class id {
        public static final int SeekBar01 = 2131230725;
        public static final int SeekBar02 = 2131230727;
        public static final int SeekBar03 = 2131230729;
        public static final int av = 2131230732;
        public static final int color_b = 2131230730;
        public static final int color_g = 2131230728;
        public static final int color_r = 2131230726;
        public static final int iv_img = 2131230724;
        public static final int pb = 2131230721;
        public static final int play = 2131230731;
        public static final int pref_img = 2131230722;
        public static final int pref_title = 2131230723;
        public static final int tv = 2131230720;
    }

    public static final class layout {
        public static final int change = 2130903040;
        public static final int main = 2130903041;
    }

    public static final class raw {
        public static final int blue = 2131296256;
        public static final int bug_crawl_1 = 2131296257;
        public static final int bug_crawl_2 = 2131296258;
        public static final int bug_fly = 2131296259;
        public static final int bug_fly_1 = 2131296260;
        public static final int bug_fly_2 = 2131296261;
        public static final int default_lock_wallpaper = 2131296262;
        public static final int red = 2131296263;
        public static final int white = 2131296264;
    }

    public static final class string {
        public static final int about = 2131099673;
        public static final int alertno = 2131099681;
        public static final int alerttitle = 2131099678;
        public static final int alertyes = 2131099680;
        public static final int altersumary = 2131099679;
        public static final int app_name = 2131099648;
        public static final int blue = 2131099693;
        public static final int downloaded = 2131099689;
        public static final int downloading = 2131099688;
        public static final int extra = 2131099694;
        public static final int flower_dlg_title = 2131099668;
        public static final int flower_sumary = 2131099667;
        public static final int flower_title = 2131099666;
        public static final int fps_desc = 2131099700;
        public static final int fps_title = 2131099699;
        public static final int green = 2131099691;
        public static final int howto_nosupport = 2131099669;
        public static final int howto_ok = 2131099670;
        public static final int hue_dlg_title = 2131099665;
        public static final int hue_sumary = 2131099664;
        public static final int hue_title = 2131099663;
        public static final int launcher_sumary = 2131099687;
        public static final int launcher_title = 2131099686;
        public static final int livewallpaper_name = 2131099690;
        public static final int more = 2131099677;
        public static final int other_preference = 2131099672;
        public static final int pop_sumary = 2131099683;
        public static final int pop_title = 2131099682;
        public static final int quick_settings_summary = 2131099696;
        public static final int quick_settings_title = 2131099695;
        public static final int rec_name1 = 2131099674;
        public static final int rec_name2 = 2131099675;
        public static final int rec_name3 = 2131099676;
        public static final int red = 2131099692;
        public static final int sakura_setting = 2131099671;
        public static final int shortcut_mode_desc = 2131099698;
        public static final int shortcut_mode_title = 2131099697;
        public static final int sms_sumary = 2131099685;
        public static final int sms_title = 2131099684;
        public static final int step_desc = 2131099702;
        public static final int step_title = 2131099701;
        public static final int style_amount = 2131099657;
        public static final int style_amount_summary = 2131099658;
        public static final int style_dlg_amount_title = 2131099659;
        public static final int style_dlg_title = 2131099653;
        public static final int style_fast = 2131099654;
        public static final int style_few = 2131099662;
        public static final int style_many = 2131099660;
        public static final int style_normal = 2131099655;
        public static final int style_normal_amount = 2131099661;
        public static final int style_slow = 2131099656;
        public static final int style_sumary = 2131099652;
        public static final int style_title = 2131099651;
        public static final int wallpaper_author = 2131099649;
        public static final int wallpaper_desc = 2131099650;
    }

    public static final class style {
        public static final int Theme_ScreenSaver = 2131165184;
    }

    public static final class xml {
        public static final int livewallpaper = 2130968576;
        public static final int setting = 2130968577;
    }
}

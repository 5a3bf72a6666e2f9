package com.lantenex.android.soundboard.mortal_kombat;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 0x7f010000;
        public static final int keywords = 0x7f010003;
        public static final int primaryTextColor = 0x7f010001;
        public static final int refreshInterval = 0x7f010004;
        public static final int secondaryTextColor = 0x7f010002;
    }
    public static final class drawable {
        public static final int bg = 0x7f020000;
        public static final int icon = 0x7f020001;
        public static final int lantenex_logo = 0x7f020002;
    }
    public static final class id {
        public static final int about = 0x7f080010;
        public static final int accept_terms_and_conditions = 0x7f080007;
        public static final int adView = 0x7f08000a;
        public static final int description = 0x7f080006;
        public static final int dialog_info = 0x7f080000;
        public static final int email = 0x7f080005;
        public static final int general_information = 0x7f080002;
        public static final int gridview = 0x7f08000b;
        public static final int options = 0x7f08000c;
        public static final int preferences = 0x7f080012;
        public static final int quit = 0x7f080011;
        public static final int rate = 0x7f08000f;
        public static final int report = 0x7f080009;
        public static final int report_a_problem = 0x7f08000e;
        public static final int show_terms_and_conditions = 0x7f080008;
        public static final int stemerdinkit = 0x7f080001;
        public static final int stop_sounds = 0x7f08000d;
        public static final int text = 0x7f080004;
        public static final int version = 0x7f080003;
    }
    public static final class layout {
        public static final int dialog_info = 0x7f030000;
        public static final int log_form = 0x7f030001;
        public static final int main = 0x7f030002;
    }
    public static final class menu {
        public static final int log_activity_menu = 0x7f070000;
        public static final int menu = 0x7f070001;
    }
    public static final class raw {
        public static final int animality = 0x7f040000;
        public static final int babality = 0x7f040001;
        public static final int baby_cry = 0x7f040002;
        public static final int bell = 0x7f040003;
        public static final int brutality = 0x7f040004;
        public static final int caught = 0x7f040005;
        public static final int choose_your_destiny = 0x7f040006;
        public static final int count1 = 0x7f040007;
        public static final int count2 = 0x7f040008;
        public static final int count3 = 0x7f040009;
        public static final int count4 = 0x7f04000a;
        public static final int crispy = 0x7f04000b;
        public static final int excellent = 0x7f04000c;
        public static final int fatality_1 = 0x7f04000d;
        public static final int fatality_2 = 0x7f04000e;
        public static final int fight3 = 0x7f04000f;
        public static final int finisher = 0x7f040010;
        public static final int finishim = 0x7f040011;
        public static final int flawless = 0x7f040012;
        public static final int friendship_1 = 0x7f040013;
        public static final int friendship_2 = 0x7f040014;
        public static final int frosty = 0x7f040015;
        public static final int girl_yell_1 = 0x7f040016;
        public static final int gotcha_jax = 0x7f040017;
        public static final int guy_yell_1 = 0x7f040018;
        public static final int guy_yell_2 = 0x7f040019;
        public static final int guy_yell_3 = 0x7f04001a;
        public static final int hit1 = 0x7f04001b;
        public static final int hit2 = 0x7f04001c;
        public static final int hit3 = 0x7f04001d;
        public static final int liu_kang_bicycle_kick = 0x7f04001e;
        public static final int mercy = 0x7f04001f;
        public static final int mk4laugh = 0x7f040020;
        public static final int mk4laugh2 = 0x7f040021;
        public static final int outstand = 0x7f040022;
        public static final int raiden_scream_1 = 0x7f040023;
        public static final int raiden_scream_2 = 0x7f040024;
        public static final int raiden_scream_3 = 0x7f040025;
        public static final int raiden_scream_4 = 0x7f040026;
        public static final int scorpion_get_over_here_1 = 0x7f040027;
        public static final int scorpion_get_over_here_2 = 0x7f040028;
        public static final int scorpion_spear = 0x7f040029;
        public static final int shao_kahn_best = 0x7f04002a;
        public static final int shao_kahn_i_rule = 0x7f04002b;
        public static final int shao_kahn_make_laugh = 0x7f04002c;
        public static final int shao_kahn_nothing = 0x7f04002d;
        public static final int shao_kahn_prepare_die = 0x7f04002e;
        public static final int shao_kahn_that_was_pathetic = 0x7f04002f;
        public static final int shao_kahn_win = 0x7f040030;
        public static final int shao_kahn_you_will_die = 0x7f040031;
        public static final int subzero_freeze = 0x7f040032;
        public static final int theme_song = 0x7f040033;
        public static final int toasty = 0x7f040034;
        public static final int yousuck = 0x7f040035;
    }
    public static final class string {
        public static final int about = 0x7f05001c;
        public static final int about_content = 0x7f05002d;
        public static final int about_general_information = 0x7f05002e;
        public static final int about_title = 0x7f05002c;
        public static final int action_success = 0x7f050008;
        public static final int actions = 0x7f050007;
        public static final int app_name = 0x7f050000;
        public static final int author = 0x7f050002;
        public static final int error_1101 = 0x7f050017;
        public static final int error_1101_additional = 0x7f050018;
        public static final int error_1200 = 0x7f050019;
        public static final int error_1201 = 0x7f05001a;
        public static final int lib_name = 0x7f050001;
        public static final int log_collector_form_element_description_hint = 0x7f05000f;
        public static final int log_collector_form_element_description_label = 0x7f05000e;
        public static final int log_collector_form_element_email_hint = 0x7f05000d;
        public static final int log_collector_form_element_email_label = 0x7f05000c;
        public static final int log_collector_form_element_report_value = 0x7f05000b;
        public static final int log_collector_form_error_terms_and_conditions = 0x7f050014;
        public static final int log_collector_form_layout_report_issue = 0x7f05000a;
        public static final int log_collector_form_success_posted = 0x7f050010;
        public static final int log_collector_form_text_agree_terms_and_conditions = 0x7f050012;
        public static final int log_collector_form_text_terms_and_conditions = 0x7f050013;
        public static final int log_collector_show_terms_and_conditions = 0x7f050011;
        public static final int okay = 0x7f050016;
        public static final int options = 0x7f05001b;
        public static final int preference_collect_data = 0x7f050015;
        public static final int preferences = 0x7f05001d;
        public static final int quit = 0x7f05001e;
        public static final int rate = 0x7f05002a;
        public static final int report_a_problem = 0x7f05002b;
        public static final int set_as_notification = 0x7f050005;
        public static final int set_as_ringtone = 0x7f050004;
        public static final int set_ringtone_notification = 0x7f050003;
        public static final int share = 0x7f050006;
        public static final int soundgroup_accept = 0x7f050021;
        public static final int soundgroup_option_character_specific_shouts = 0x7f050025;
        public static final int soundgroup_option_fight_end_normal = 0x7f050023;
        public static final int soundgroup_option_fight_end_special = 0x7f050024;
        public static final int soundgroup_option_fight_start = 0x7f050022;
        public static final int soundgroup_option_global_shouts = 0x7f050026;
        public static final int soundgroup_option_miscellaneous = 0x7f050028;
        public static final int soundgroup_option_numbers = 0x7f050027;
        public static final int soundgroup_title = 0x7f050020;
        public static final int stop_sounds = 0x7f05001f;
        public static final int submit = 0x7f050009;
        public static final int version = 0x7f050029;
    }
    public static final class style {
        public static final int form_element = 0x7f060000;
        public static final int form_element_label = 0x7f060001;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
}

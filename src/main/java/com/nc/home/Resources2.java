package com.nc.home;

/**
 * Resource holder used by com.nc.home in place of R: the same ids under nested names.
 * Note: {@link StringRes} holds drawables and mipmaps (images), not strings.
 */
public final class Resources2 {

    private Resources2() {
    }

    public static final class LayoutRes {
        public static final int activity_quick_test = R.layout.activity_quick_test;
        public static final int dlg_home_square_scramble_order = R.layout.dlg_home_square_scramble_order;
        public static final int dlg_new_user_first_launch = R.layout.dlg_new_user_first_launch;
        public static final int frag_destiny = R.layout.frag_destiny;
        public static final int frag_home_square = R.layout.frag_home_square;
        public static final int frag_loading = R.layout.frag_loading;
        public static final int frag_loading_parent = R.layout.frag_loading_parent;
        public static final int frag_luck = R.layout.frag_luck;
        public static final int frag_mine = R.layout.frag_mine;
        public static final int frag_mine_fortuneteller = R.layout.frag_mine_fortuneteller;
        public static final int frag_quick_test = R.layout.frag_quick_test;
        public static final int frag_quick_test_parent = R.layout.frag_quick_test_parent;
        public static final int frag_splash = R.layout.frag_splash;
        public static final int include_expert_ad = R.layout.include_expert_ad;
        public static final int include_expert_banner = R.layout.include_expert_banner;
        public static final int include_expert_banner_ad = R.layout.include_expert_banner_ad;
        public static final int include_expert_column_ad = R.layout.include_expert_column_ad;
        public static final int include_expert_concern = R.layout.include_expert_concern;
        public static final int include_expert_fortune = R.layout.include_expert_fortune;
        public static final int include_expert_hot_article = R.layout.include_expert_hot_article;
        public static final int include_expert_knowledge = R.layout.include_expert_knowledge;
        public static final int include_expert_notice = R.layout.include_expert_notice;
        public static final int include_expert_pros = R.layout.include_expert_pros;
        public static final int include_expert_quick_test = R.layout.include_expert_quick_test;
        public static final int include_expert_recommend = R.layout.include_expert_recommend;
        public static final int include_expert_recommend_fortuneteller = R.layout.include_expert_recommend_fortuneteller;
        public static final int include_free_test = R.layout.include_free_test;
        public static final int include_home_expert_tab_tag = R.layout.include_home_expert_tab_tag;
        public static final int item_destiny_eight_tray = R.layout.item_destiny_eight_tray;
        public static final int item_expert_action = R.layout.item_expert_action;
        public static final int item_expert_column_ad_part = R.layout.item_expert_column_ad_part;
        public static final int item_expert_column_ad_whole = R.layout.item_expert_column_ad_whole;
        public static final int item_expert_fortune_test = R.layout.item_expert_fortune_test;
        public static final int item_expert_recommend = R.layout.item_expert_recommend;
        public static final int item_expert_recommend_fortuneteller = R.layout.item_expert_recommend_fortuneteller;
        public static final int item_expert_recommend_tag_fortuneteller = R.layout.item_expert_recommend_tag_fortuneteller;
        public static final int item_expert_recommend_tag_fortuneteller_child = R.layout.item_expert_recommend_tag_fortuneteller_child;
        public static final int item_home_expert_forteneteller2 = R.layout.item_home_expert_forteneteller2;
        public static final int save_destiny_eight_tray_layout = R.layout.save_destiny_eight_tray_layout;
    }

    public static final class IdRes {
        public static final int account_record_area = R.id.account_record_area;
        public static final int accumulated_income = R.id.accumulated_income;
        public static final int age = R.id.age;
        public static final int all = R.id.all;
        public static final int article_all = R.id.article_all;
        public static final int attribute = R.id.attribute;
        public static final int banner = R.id.banner;
        public static final int birth_info = R.id.birth_info;
        public static final int birthday = R.id.birthday;
        public static final int cancel = R.id.cancel;
        public static final int close = R.id.close;
        public static final int concern = R.id.concern;
        public static final int concern_area = R.id.concern_area;
        public static final int confirm = R.id.confirm;
        public static final int consult_list = R.id.consult_list;
        public static final int container = R.id.container;
        public static final int coupon = R.id.coupon;
        public static final int coupon_area = R.id.coupon_area;
        public static final int dash_line = R.id.dash_line;
        public static final int date = R.id.date;
        public static final int day_column = R.id.day_column;
        public static final int empty = R.id.empty;
        public static final int flipper = R.id.flipper;
        public static final int fortune_avoid_content = R.id.fortune_avoid_content;
        public static final int fortune_score = R.id.fortune_score;
        public static final int fortune_suit_content = R.id.fortune_suit_content;
        public static final int fortuneteller_all = R.id.fortuneteller_all;
        public static final int free_test = R.id.free_test;
        public static final int go_test = R.id.go_test;
        public static final int head_portrait = R.id.head_portrait;
        public static final int hour_column = R.id.hour_column;
        public static final int image = R.id.image;
        public static final int intro = R.id.intro;
        public static final int iv0 = R.id.iv0;
        public static final int iv1 = R.id.iv1;
        public static final int iv2 = R.id.iv2;
        public static final int knowledge = R.id.knowledge;
        public static final int knowledge_refresh = R.id.knowledge_refresh;
        public static final int label = R.id.label;
        public static final int layout = R.id.layout;
        public static final int layout_good_at = R.id.layout_good_at;
        public static final int life_made = R.id.life_made;
        public static final int lunar_date = R.id.lunar_date;
        public static final int master_name = R.id.master_name;
        public static final int mine_consult_list_group = R.id.mine_consult_list_group;
        public static final int month_column = R.id.month_column;
        public static final int month_income = R.id.month_income;
        public static final int name = R.id.name;
        public static final int pile_layout = R.id.pile_layout;
        public static final int progress = R.id.progress;
        public static final int pros_num = R.id.pros_num;
        public static final int recycler_view = R.id.recycler_view;
        public static final int recyclerview = R.id.recyclerview;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int score = R.id.score;
        public static final int sex = R.id.sex;
        public static final int sub_title = R.id.sub_title;
        public static final int submit = R.id.submit;
        public static final int suit_avoid_area = R.id.suit_avoid_area;
        public static final int sync_income = R.id.sync_income;
        public static final int tablayout = R.id.tablayout;
        public static final int tag = R.id.tag;
        public static final int test_logo = R.id.test_logo;
        public static final int test_name = R.id.test_name;
        public static final int text1 = R.id.text1;
        public static final int timer = R.id.timer;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int tray_type = R.id.tray_type;
        public static final int view_pager = R.id.view_pager;
        public static final int viewpager = R.id.viewpager;
        public static final int week = R.id.week;
        public static final int withdraw = R.id.withdraw;
        public static final int withdrawal_income = R.id.withdrawal_income;
        public static final int year_column = R.id.year_column;
    }

    public static final class DrawableRes {
        public static final int default_my_order_head_portrait = R.mipmap.default_my_order_head_portrait;
        public static final int divider_expert1 = R.drawable.divider_expert1;
        public static final int divider_expert2 = R.drawable.divider_expert2;
        public static final int divider_mine_doing = R.drawable.divider_mine_doing;
        public static final int divider_quick_test = R.drawable.divider_quick_test;
        public static final int selector_home_tab_expert = R.drawable.selector_home_tab_expert;
        public static final int selector_home_tab_luck = R.drawable.selector_home_tab_luck;
        public static final int selector_home_tab_mine = R.drawable.selector_home_tab_mine;
        public static final int selector_home_tab_test = R.drawable.selector_home_tab_test;
        public static final int shape_expert_good_at_bg = R.drawable.shape_expert_good_at_bg;
        public static final int title_back_light = R.drawable.title_back_light;
    }

    public static final class DimenRes {
        public static final int banner_indicate_bottom_distance = R.dimen.banner_indicate_bottom_distance;
        public static final int banner_indicate_right_distance = R.dimen.banner_indicate_right_distance;
        public static final int banner_indicate_space_distance = R.dimen.banner_indicate_space_distance;
        public static final int concern_indicate_bottom_distance = R.dimen.concern_indicate_bottom_distance;
        public static final int concern_indicate_space_distance = R.dimen.concern_indicate_space_distance;
        public static final int expert_padding = R.dimen.expert_padding;
        public static final int text_flipper_height = R.dimen.text_flipper_height;
    }

    /** Images (drawables and mipmaps), despite the name. */
    public static final class StringRes {
        public static final int default_mine_female = R.drawable.default_mine_female;
        public static final int default_mine_male = R.drawable.default_mine_male;
        public static final int head_portrait_replace = R.mipmap.head_portrait_replace;
        public static final int home_expert_action_intro = R.drawable.home_expert_action_intro;
        public static final int img_question_default = R.drawable.img_question_default;
        public static final int mine_order_complete = R.drawable.mine_order_complete;
        public static final int mine_sex_famale = R.drawable.mine_sex_famale;
        public static final int mine_sex_male = R.drawable.mine_sex_male;
        public static final int mine_wait_evaluate = R.drawable.mine_wait_evaluate;
        public static final int mine_wait_pay = R.drawable.mine_wait_pay;
        public static final int mine_wait_receive_order = R.drawable.mine_wait_receive_order;
    }

    public static final class ColorRes {
        public static final int activity_background = R.color.activity_background;
        public static final int colorPrimaryDark = R.color.colorPrimaryDark;
    }

    public static final class MipmapRes {
        public static final int app_navigation0 = R.mipmap.app_navigation0;
        public static final int app_navigation1 = R.mipmap.app_navigation1;
        public static final int app_navigation2 = R.mipmap.app_navigation2;
    }
}

package com.github.amlcurran.showcaseview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int showcaseViewStyle = 0x7f010006;
    }

    public static final class dimen {
        public static final int action_bar_offset = 0x7f070000;
        public static final int button_margin = 0x7f070003;
        public static final int showcase_radius = 0x7f070007;
        public static final int showcase_radius_inner = 0x7f070008;
        public static final int showcase_radius_material = 0x7f07000b;
        public static final int showcase_radius_outer = 0x7f070009;
        public static final int text_padding = 0x7f07000a;
    }

    public static final class drawable {
        public static final int cling_bleached = 0x7f02000e;
    }

    public static final class layout {
        public static final int showcase_button = 0x7f030025;
    }

    public static final class style {
        public static final int ShowcaseView = 0x7f0a0011;
        public static final int TextAppearance_ShowcaseView_Detail = 0x7f0a0013;
        public static final int TextAppearance_ShowcaseView_Title = 0x7f0a0015;
    }

    public static final class styleable {
        public static final int[] CustomTheme = {
            0x7f010006
        };
        public static final int CustomTheme_showcaseViewStyle = 0;
        public static final int[] ShowcaseView = {
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
            0x7f010025, 0x7f010026
        };
        public static final int ShowcaseView_sv_backgroundColor = 0;
        public static final int ShowcaseView_sv_detailTextColor = 1;
        public static final int ShowcaseView_sv_titleTextColor = 2;
        public static final int ShowcaseView_sv_buttonBackgroundColor = 3;
        public static final int ShowcaseView_sv_buttonForegroundColor = 4;
        public static final int ShowcaseView_sv_buttonText = 5;
        public static final int ShowcaseView_sv_detailTextAppearance = 6;
        public static final int ShowcaseView_sv_titleTextAppearance = 7;
        public static final int ShowcaseView_sv_showcaseColor = 8;
        public static final int ShowcaseView_sv_tintButtonColor = 9;
    }
}

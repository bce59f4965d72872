package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int cardBackgroundColor;
        public static final int cardCornerRadius;
        public static final int cardElevation;
        public static final int cardMaxElevation;
        public static final int cardPreventCornerOverlap;
        public static final int cardUseCompatPadding;
        public static final int cardViewStyle;
        public static final int contentPadding;
        public static final int contentPaddingBottom;
        public static final int contentPaddingLeft;
        public static final int contentPaddingRight;
        public static final int contentPaddingTop;

        static {
            cardBackgroundColor = 2130903181;
            cardCornerRadius = 2130903182;
            cardElevation = 2130903183;
            cardMaxElevation = 2130903185;
            cardPreventCornerOverlap = 2130903186;
            cardUseCompatPadding = 2130903187;
            cardViewStyle = 2130903188;
            contentPadding = 2130903277;
            contentPaddingBottom = 2130903278;
            contentPaddingLeft = 2130903279;
            contentPaddingRight = 2130903280;
            contentPaddingTop = 2130903281;
        }
    }

    public static final class color {
        private color() {
        }

        public static final int cardview_dark_background;
        public static final int cardview_light_background;
        public static final int cardview_shadow_end_color;
        public static final int cardview_shadow_start_color;

        static {
            cardview_dark_background = 2131034206;
            cardview_light_background = 2131034207;
            cardview_shadow_end_color = 2131034208;
            cardview_shadow_start_color = 2131034209;
        }
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int cardview_compat_inset_shadow;
        public static final int cardview_default_elevation;
        public static final int cardview_default_radius;

        static {
            cardview_compat_inset_shadow = 2131100455;
            cardview_default_elevation = 2131100456;
            cardview_default_radius = 2131100457;
        }
    }

    public static final class style {
        private style() {
        }

        public static final int Base_CardView;
        public static final int CardView;
        public static final int CardView_Dark;
        public static final int CardView_Light;

        static {
            Base_CardView = 2131820563;
            CardView = 2131820774;
            CardView_Dark = 2131820775;
            CardView_Light = 2131820776;
        }
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int CardView_android_minHeight;
        public static final int CardView_android_minWidth;
        public static final int CardView_cardBackgroundColor;
        public static final int CardView_cardCornerRadius;
        public static final int CardView_cardElevation;
        public static final int CardView_cardMaxElevation;
        public static final int CardView_cardPreventCornerOverlap;
        public static final int CardView_cardUseCompatPadding;
        public static final int CardView_contentPadding;
        public static final int CardView_contentPaddingBottom;
        public static final int CardView_contentPaddingLeft;
        public static final int CardView_contentPaddingRight;
        public static final int CardView_contentPaddingTop;
        public static final int[] CardView;

        static {
            CardView_android_minHeight = 1;
            CardView_android_minWidth = 0;
            CardView_cardBackgroundColor = 2;
            CardView_cardCornerRadius = 3;
            CardView_cardElevation = 4;
            CardView_cardMaxElevation = 5;
            CardView_cardPreventCornerOverlap = 6;
            CardView_cardUseCompatPadding = 7;
            CardView_contentPadding = 8;
            CardView_contentPaddingBottom = 9;
            CardView_contentPaddingLeft = 10;
            CardView_contentPaddingRight = 11;
            CardView_contentPaddingTop = 12;
            CardView = new int[]{16843071, 16843072, 2130903181, 2130903182, 2130903183, 2130903185, 2130903186, 2130903187, 2130903277, 2130903278, 2130903279, 2130903280, 2130903281};
        }
    }
}

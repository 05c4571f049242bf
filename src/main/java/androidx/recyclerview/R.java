package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int fastScrollEnabled = 2130969048;
        public static final int fastScrollHorizontalThumbDrawable = 2130969049;
        public static final int fastScrollHorizontalTrackDrawable = 2130969050;
        public static final int fastScrollVerticalThumbDrawable = 2130969051;
        public static final int fastScrollVerticalTrackDrawable = 2130969052;
        public static final int layoutManager = 2130969205;
        public static final int reverseLayout = 2130969505;
        public static final int spanCount = 2130969579;
        public static final int stackFromEnd = 2130969585;
        public static final int recyclerViewStyle = 2130969494;

        private attr() {}
    }
    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131165377;
        public static final int fastscroll_margin = 2131165378;
        public static final int fastscroll_minimum_range = 2131165379;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165438;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165439;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165440;

        private dimen() {}
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131362471;

        private id() {}
    }
    public static final class styleable {
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int[] RecyclerView = {
            0x010100c4, 0x010100eb, 0x010100f1, 0x7f0401d8,
            0x7f0401d9, 0x7f0401da, 0x7f0401db, 0x7f0401dc,
            0x7f040275, 0x7f0403a1, 0x7f0403eb, 0x7f0403f1
        };

        private styleable() {}
    }
}

package org.calravio.ycrefreshviewlib;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ios = 2130969022;
        public static final int layoutManager = 2130969062;
        public static final int layout_empty = 2130969113;
        public static final int layout_error = 2130969114;
        public static final int layout_progress = 2130969124;
        public static final int leftSwipe = 2130969129;
        public static final int recyclerClipToPadding = 2130969297;
        public static final int recyclerPadding = 2130969298;
        public static final int recyclerPaddingBottom = 2130969299;
        public static final int recyclerPaddingLeft = 2130969300;
        public static final int recyclerPaddingRight = 2130969301;
        public static final int recyclerPaddingTop = 2130969302;
        public static final int reverseLayout = 2130969308;
        public static final int scrollbarStyle = 2130969334;
        public static final int scrollbars = 2130969335;
        public static final int spanCount = 2130969367;
        public static final int stackFromEnd = 2130969439;
        public static final int swipeEnable = 2130969467;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165341;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165342;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165343;

        private dimen() {
        }
    }

    public static final class id {
        public static final int empty = 2131296485;
        public static final int error = 2131296490;
        public static final int horizontal = 2131296536;
        public static final int insideInset = 2131296563;
        public static final int insideOverlay = 2131296564;
        public static final int item_touch_helper_previous_elevation = 2131296567;
        public static final int none = 2131296708;
        public static final int outsideInset = 2131296719;
        public static final int outsideOverlay = 2131296720;
        public static final int progress = 2131296737;
        public static final int ptr_layout = 2131296742;
        public static final int vertical = 2131296997;

        private id() {
        }
    }

    public static final class layout {
        public static final int refresh_recyclerview = 2131493058;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755037;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = new int[]{android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130969062, 2130969308, 2130969367, 2130969439};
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
        public static final int[] YCRefreshView = new int[]{2130969113, 2130969114, 2130969124, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969334, 2130969335};
        public static final int YCRefreshView_layout_empty = 0;
        public static final int YCRefreshView_layout_error = 1;
        public static final int YCRefreshView_layout_progress = 2;
        public static final int YCRefreshView_recyclerClipToPadding = 3;
        public static final int YCRefreshView_recyclerPadding = 4;
        public static final int YCRefreshView_recyclerPaddingBottom = 5;
        public static final int YCRefreshView_recyclerPaddingLeft = 6;
        public static final int YCRefreshView_recyclerPaddingRight = 7;
        public static final int YCRefreshView_recyclerPaddingTop = 8;
        public static final int YCRefreshView_scrollbarStyle = 9;
        public static final int YCRefreshView_scrollbars = 10;
        public static final int[] YCSwipeMenu = new int[]{2130969022, 2130969129, 2130969467};
        public static final int YCSwipeMenu_ios = 0;
        public static final int YCSwipeMenu_leftSwipe = 1;
        public static final int YCSwipeMenu_swipeEnable = 2;

        private styleable() {
        }
    }
}

// Stand-in for the YCUtils library (com.ns.yc.ycutilslib): only the members this app calls.
package com.ns.yc.ycutilslib.rippleLayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame put around a view that draws a ripple over it when the view is pressed (and, if asked,
 * a highlight while hovered).
 */
public class MaterialRippleLayout extends FrameLayout {

    private boolean mHover;

    private MaterialRippleLayout(Context context) {
        super(context);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    @Override
    public void setHovered(boolean hovered) {
        super.setHovered(hovered && mHover);
    }

    public static class RippleBuilder {
        private final View child;
        private int rippleColor = Color.BLACK;
        private float rippleAlpha = 0.2f;
        private boolean rippleHover;

        private RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleColor(int color) {
            this.rippleColor = color;
            return this;
        }

        /** Opacity of the ripple, 0 to 1. */
        public RippleBuilder rippleAlpha(float alpha) {
            this.rippleAlpha = alpha;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.rippleHover = hover;
            return this;
        }

        /**
         * Puts the view inside a new ripple layout, in the view's place in its parent.
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.mHover = rippleHover;
            int color = Color.argb(Math.round(rippleAlpha * 255), Color.red(rippleColor),
                    Color.green(rippleColor), Color.blue(rippleColor));
            layout.setForeground(new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE)));
            // The frame takes the pressed state of the view inside, which starts the ripple.
            layout.setAddStatesFromChildren(true);

            ViewGroup parent = (ViewGroup) child.getParent();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int index = 0;
            if (parent != null) {
                index = parent.indexOfChild(child);
                parent.removeView(child);
            }
            layout.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (parent != null) {
                parent.addView(layout, index, params);
            }
            return layout;
        }
    }
}

/*
 * Stand-in for the android-simple-tooltip library, which no registry reachable here serves:
 * a small popup holding the text, shown by its anchor once the anchor is laid out.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final View anchor;
    private final int gravity;
    private final PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        anchor = builder.anchor;
        gravity = builder.gravity;
        TextView content = new TextView(builder.context);
        content.setText(builder.text);
        content.setTextColor(Color.BLACK);
        content.setBackgroundColor(Color.rgb(255, 235, 160));
        content.setPadding(16, 8, 16, 8);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                View content = popup.getContentView();
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int yOff = gravity == Gravity.TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
                popup.showAsDropDown(anchor, 0, yOff);
            }
        });
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Ignored in this stub; in the library this flag makes the shown tooltip animate.
         */
        public Builder animated(boolean animated) {
            return this;
        }

        /**
         * Ignored in this stub, which draws no overlay; the library covers the screen with an
         * overlay that this flag makes transparent.
         */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}

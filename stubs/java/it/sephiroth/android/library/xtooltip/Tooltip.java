// Stand-in for xtooltip's Tooltip (the library is not available here): a PopupWindow with the
// text (styled by styleId, with a pointer when arrow is set) shown above the anchor. It honours
// maxWidth, closePolicy, showDuration (0 = until dismissed) and runs doOnShown after show,
// doOnHidden after it hides and doOnFailure when the anchor is not attached to a window.
// The floating animation and the overlay highlight are not drawn.
package it.sephiroth.android.library.xtooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {

    public enum Gravity { TOP }

    public static final class Animation {
        public static final Animation DEFAULT = new Animation();

        private Animation() {
        }
    }

    public interface Callback {
        void invoke(Tooltip tooltip);
    }

    private final Builder builder;
    private PopupWindow popup;
    private Callback onShown;
    private Callback onHidden;
    private Callback onFailure;

    private Tooltip(Builder builder) {
        this.builder = builder;
    }

    public Tooltip doOnShown(Callback callback) {
        onShown = callback;
        return this;
    }

    public Tooltip doOnHidden(Callback callback) {
        onHidden = callback;
        return this;
    }

    public Tooltip doOnFailure(Callback callback) {
        onFailure = callback;
        return this;
    }

    public void show(View parent, Gravity gravity, boolean fitToScreen) {
        View anchor = builder.anchor != null ? builder.anchor : parent;
        if (popup != null) {
            return;
        }
        if (anchor.getWindowToken() == null) {
            if (onFailure != null) {
                onFailure.invoke(this);
            }
            return;
        }
        Context context = builder.context;
        TextView text = new TextView(context, null, 0, builder.styleId);
        if (text.getBackground() == null) {
            text.setBackgroundColor(0xEE333333);
            text.setTextColor(Color.WHITE);
            text.setPadding(24, 16, 24, 16);
        }
        text.setText(builder.text);
        if (builder.maxWidth > 0) {
            text.setMaxWidth(builder.maxWidth);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        content.addView(text);
        if (builder.arrow) {
            TextView arrow = new TextView(context);
            arrow.setText("\u25BC");
            Drawable background = text.getBackground();
            arrow.setTextColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0xEE333333);
            content.addView(arrow);
        }
        ClosePolicy policy = builder.closePolicy;
        if (policy.inside) {
            content.setOnClickListener(v -> dismiss());
        }
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setTouchable(policy.inside || policy.consume);
        popup.setOutsideTouchable(policy.outside);
        popup.setClippingEnabled(fitToScreen);
        popup.setOnDismissListener(() -> {
            popup = null;
            if (onHidden != null) {
                onHidden.invoke(this);
            }
        });
        int x = builder.x + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = builder.y - (gravity == Gravity.TOP ? anchor.getHeight() + content.getMeasuredHeight() : 0);
        popup.showAsDropDown(anchor, x, y);
        if (builder.showDuration > 0) {
            content.postDelayed(this::dismiss, builder.showDuration);
        }
        if (onShown != null) {
            onShown.invoke(this);
        }
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private int x;
        private int y;
        private CharSequence text;
        private boolean arrow;
        private int maxWidth;
        private ClosePolicy closePolicy = new ClosePolicy.Builder().build();
        private long showDuration;
        private int styleId;

        public Builder(Context context) {
            this.context = context;
        }

        /** follow (tracking the anchor as it moves) is not supported. */
        public Builder anchor(View view, int xoff, int yoff, boolean follow) {
            anchor = view;
            x = xoff;
            y = yoff;
            return this;
        }

        public Builder text(CharSequence value) {
            text = value;
            return this;
        }

        public Builder arrow(boolean value) {
            arrow = value;
            return this;
        }

        public Builder maxWidth(int value) {
            maxWidth = value;
            return this;
        }

        public Builder floatingAnimation(Animation value) {
            return this;
        }

        public Builder closePolicy(ClosePolicy value) {
            closePolicy = value;
            return this;
        }

        public Builder overlay(boolean value) {
            return this;
        }

        public Builder showDuration(long value) {
            showDuration = value;
            return this;
        }

        public Builder styleId(int value) {
            styleId = value;
            return this;
        }

        public Tooltip create() {
            return new Tooltip(this);
        }
    }
}

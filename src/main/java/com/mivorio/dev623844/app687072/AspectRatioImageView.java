/*
 * Measures an ImageView so its drawable keeps its intrinsic aspect ratio. The constructor reads
 * the scale mode, an optional ancestor id and two ratios from XML once. onMeasure takes the spec
 * sizes minus padding as the available space and may shrink that space to a fraction of the
 * ancestor's size. It then passes EXACTLY specs for the scaled axes to ImageView.onMeasure. With
 * no drawable, no intrinsic size or no scale bit set, ImageView measures as usual.
 */
package com.mivorio.dev623844.app687072;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private static final int SCALE_HEIGHT = 1;
    private static final int SCALE_WIDTH = 2;
    /**
     * Id of the ancestor whose size caps the available space; -1 means none is set.
     */
    private final int parentId;
    private final boolean scaleHeight;
    private final boolean scaleWidth;
    /**
     * Fractions of the ancestor's height and width; both default to 1.0, and with both at 1.0 the
     * ancestor is never looked up.
     */
    private final double heightRatio;
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // aspectScale is a bit mask: bit 1 turns on scaleHeight and bit 2 turns on scaleWidth, so
        // 3 turns on both. The default 0 leaves both off, and measuring then falls through to
        // ImageView.
        this.scaleHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectScale, 0) & SCALE_HEIGHT) == SCALE_HEIGHT;
        this.scaleWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectScale, 0) & SCALE_WIDTH) == SCALE_WIDTH;
        this.parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentView, -1);
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        // Space for the drawable inside the padding; it is negative when the padding exceeds the
        // spec size.
        double maxWidth = widthSize - paddingWidth;
        double maxHeight = heightSize - paddingHeight;
        double minWidth = 0.0d;
        double minHeight = 0.0d;
        if (!(this.parentId == -1 || (this.widthRatio == 1.0d && this.heightRatio == 1.0d))) {
            View v;
            ViewParent localParent = getParent();
            // Climbs parents until one has parentId. v ends null if none matches, also at the root,
            // whose parent is not a View.
            while (true) {
                v = localParent instanceof View ? (View) localParent : null;
                if (v != null) {
                    if (v.getId() != this.parentId) {
                        localParent = v.getParent();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (v != null) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (lp != null) {
                    // A positive layout width is a fixed pixel size; MATCH_PARENT, WRAP_CONTENT or
                    // 0 fall back to the ancestor's measured width from its latest measure pass.
                    // Example: measured 1000, widthRatio 0.5 and padding 20 give 480.
                    if (lp.width > 0) {
                        minWidth = lp.width * this.widthRatio;
                    } else {
                        minWidth = v.getMeasuredWidth() * this.widthRatio;
                    }
                    minWidth -= paddingWidth;
                    if (lp.height > 0) {
                        minHeight = lp.height * this.heightRatio;
                    } else {
                        minHeight = v.getMeasuredHeight() * this.heightRatio;
                    }
                    minHeight -= paddingHeight;
                    // The ancestor value can only lower the space, never raise it, and a
                    // non-positive result is ignored.
                    if (minWidth > 0.0d && maxWidth > minWidth) {
                        maxWidth = minWidth;
                    }
                    if (minHeight > 0.0d && maxHeight > minHeight) {
                        maxHeight = minHeight;
                    }
                }
            }
        }
        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.scaleHeight && this.scaleWidth) {
            double w = d.getIntrinsicWidth();
            double h = d.getIntrinsicHeight();
            // Drawables without an intrinsic size report -1 or 0, and ImageView then measures as
            // usual.
            if (w <= 0.0d || h <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            double widthScale = maxWidth / w;
            double heightScale = maxHeight / h;
            // Padding larger than the spec gives negative space and a negative scale; taking the
            // absolute value keeps the resulting sizes non-negative.
            if (widthScale < 0.0d) {
                widthScale = -widthScale;
            }
            if (heightScale < 0.0d) {
                heightScale = -heightScale;
            }
            // The smaller scale makes both axes fit. Example: space 300x400 and drawable 100x50
            // give scales 3 and 8, so 3 is used, giving 300x150 plus padding.
            double scale = widthScale < heightScale ? widthScale : heightScale;
            // +0.5 rounds to the nearest pixel.
            super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((w * scale) + 0.5d)) + paddingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) ((h * scale) + 0.5d)) + paddingHeight, MeasureSpec.EXACTLY));
        } else if (this.scaleHeight) {
            double w = d.getIntrinsicWidth();
            if (w <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // The width spec passes through and the height follows the width space. Example:
            // maxWidth 300 and drawable 200x100 give 150 plus vertical padding.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int) (0.5d + maxWidth * d.getIntrinsicHeight() / w)) + paddingHeight, MeasureSpec.EXACTLY));
        } else if (this.scaleWidth) {
            double h = d.getIntrinsicHeight();
            if (h <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Mirror case: the height spec passes through and the width is maxHeight times the
            // drawable's width-to-height ratio.
            super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (0.5d + maxHeight * d.getIntrinsicWidth() / h)) + paddingWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

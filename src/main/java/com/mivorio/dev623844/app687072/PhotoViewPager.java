/*
 * A ViewPager with its two standard constructors, the second used when inflated from XML, plus a
 * package-visible field for a page change listener.
 */
package com.mivorio.dev623844.app687072;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    ViewPager.OnPageChangeListener pageListener;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

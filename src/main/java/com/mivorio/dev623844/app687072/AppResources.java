package com.mivorio.dev623844.app687072;

final class AppResources {
    private AppResources() {
    }

    static final class StyleableAttrs {
        /**
         * 0 scale flags, 1 height ratio, 2 ancestor id, 3 width ratio (res/values/attrs.xml).
         */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}

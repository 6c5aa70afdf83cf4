package com.mivorio.dev623844.app687072;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Passes PREFER_ARGB_8888, the DecodeFormat asking for four bytes per pixel with alpha.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}

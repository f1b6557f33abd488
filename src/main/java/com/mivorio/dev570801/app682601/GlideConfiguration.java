package com.mivorio.dev570801.app682601;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    
    @Override
    public final void a(f_2 builder) {
        // Decode preference is ARGB_8888, which stores four bytes per pixel.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}

package com.pelmetor.customer.helper;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds no configuration, so Glide runs with the inherited AppGlideModule defaults.
 */
public final class MyAppGlideModule extends AppGlideModule {

}

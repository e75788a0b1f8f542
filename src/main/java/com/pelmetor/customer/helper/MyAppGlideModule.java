/*
 * Marks the app-level Glide module, which Glide's annotation processor uses to generate the app's
 * Glide API.
 */
package com.pelmetor.customer.helper;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

}

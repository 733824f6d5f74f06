/*
 * What Glide's annotation processor makes from the app's @GlideModule (util.GlideUtil): Glide looks
 * this class up by name when it starts and applies the app's module (disk cache folder, options).
 */
package com.bumptech.glide;

import android.content.Context;

import com.xz.huiyou.util.GlideUtil;

import java.util.Collections;
import java.util.Set;

public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideUtil module = new GlideUtil();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        module.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        module.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return module.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}

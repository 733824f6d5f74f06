/*
 * Replacement for AndroidAutoSize's AutoSize (me.jessyan.autosize, not served here): sets the
 * display density of each activity (and, with isCustomFragment, each fragment) that implements
 * CustomAdapt so that its screen width or height spans the design size in dp.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.jessyan.autosize.internal.CustomAdapt;

public final class AutoSize {
    private static final FragmentManager.FragmentLifecycleCallbacks FRAGMENTS =
            new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle state) {
                    if (AutoSizeConfig.getInstance().isCustomFragment() && f instanceof CustomAdapt) {
                        adapt(f.requireActivity(), (CustomAdapt) f);
                    }
                }
            };

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        Application app = (Application) context.getApplicationContext();
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                config.designWidthInDp = info.metaData.getInt("design_width_in_dp");
                config.designHeightInDp = info.metaData.getInt("design_height_in_dp");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle state) {
                // Only activities that implement CustomAdapt are scaled here. AndroidAutoSize also
                // scales every other activity by the design width from the meta-data, so here
                // those activities keep the system density.
                if (activity instanceof CustomAdapt) adapt(activity, (CustomAdapt) activity);
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager()
                            .registerFragmentLifecycleCallbacks(FRAGMENTS, true);
                }
            }

            // AndroidAutoSize applies its density again in onActivityStarted. This stub does
            // nothing there, so an activity is scaled only once, when it is created.
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle state) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    private static void adapt(Activity activity, CustomAdapt adapt) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        boolean byWidth = adapt.isBaseOnWidth();
        float designDp = adapt.getSizeInDp() > 0 ? adapt.getSizeInDp()
                : byWidth ? config.designWidthInDp : config.designHeightInDp;
        if (designDp <= 0) return;
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float density = (byWidth ? system.widthPixels : system.heightPixels) / designDp;
        float scaledDensity = density * (system.scaledDensity / system.density);
        for (DisplayMetrics metrics : new DisplayMetrics[]{activity.getResources().getDisplayMetrics(),
                activity.getApplication().getResources().getDisplayMetrics()}) {
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
            metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        }
    }
}

/*
 * Finds delegate classes at run time from the manifest's meta-data: each key is a class name, and
 * its value marks it as a delegate. Classes are loaded and created by reflection, so each one
 * needs a public no-argument constructor. Failures are logged and skipped rather than thrown.
 */
package com.brisavio.common.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brisavio.common.baseUtils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassUtils {
    /** The value of the manifest meta-data entries that name a delegate class. */
    public static final String DELEGATE_META_VALUE = "ApplicationDelegate";

    /**
     * Creates one object of each class under packagePrefix that the manifest names in a meta-data
     * entry with the value "ApplicationDelegate" and that implements the given interface. Classes
     * that can't be loaded or created are left out. Never returns null.
     */
    public static <T> List<T> getObjectsWithInterface(Context context, Class<T> clazz, String packagePrefix) {
        List<T> objects = new ArrayList<>();
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("ClassUtils", e.toString());
        }
        if (metaData == null) {
            // An app with no meta-data at all gets the empty list, not null.
            return objects;
        }
        for (String name : metaData.keySet()) {
            // equals skips keys whose value is not exactly that string, for example a number or a
            // resource id.
            if (!name.startsWith(packagePrefix) || !DELEGATE_META_VALUE.equals(metaData.get(name))) {
                continue;
            }
            try {
                Class<?> c = Class.forName(name);
                // Classes that do not implement clazz are skipped without a log line.
                if (clazz.isAssignableFrom(c)) {
                    objects.add(clazz.cast(c.newInstance()));
                }
            } catch (Throwable e) {
                LogUtil.e("ClassUtils", name + ": " + e);
            }
        }
        return objects;
    }
}

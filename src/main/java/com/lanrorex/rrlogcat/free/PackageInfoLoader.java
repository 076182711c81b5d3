/*
 * Looks up one installed package and appends an AppInfo to the given list, holding its package
 * name, process name and an icon scaled to 48 by 48. A package that is not installed adds nothing.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.List;

public class PackageInfoLoader {

    public static void loadPackageInfo(Context context, String pkg, List list) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);

            AppInfo ai = new AppInfo();
            ai.packageName = packageInfo.packageName;
            ai.processName = packageInfo.applicationInfo.processName;
            Drawable icon = null;
            {
                // A missing icon resource leaves icon null, and that null is still passed to
                // ColorUtils.drawableToBitmap.
                try {
                    icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                } catch (Resources.NotFoundException e) {
                }
            }
            ai.icon = ColorUtils.scaleBitmap(ColorUtils.drawableToBitmap(icon),48,48);
            list.add(ai);
        } catch (PackageManager.NameNotFoundException e) {
            // package is not installed
        }
    }
}

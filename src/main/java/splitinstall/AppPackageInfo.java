/*
 * Holds a Context and the package name it reports, read once in the constructor, with a logger
 * tagged SplitInstallInfoProvider.
 */
package splitinstall;

import android.content.Context;

import internal.CategoryItem;

public final class AppPackageInfo {
    private static final CategoryItem logger = new CategoryItem("SplitInstallInfoProvider");
    private final String packageName;
    private final Context context;

    AppPackageInfo(Context context) {

        this.context = context;
        packageName = context.getPackageName();
    }
}

/*
 * Each get call builds a new AppPackageInfo, taking the Context from the supplied provider at that
 * moment rather than when the factory is created.
 */
package splitinstall;

import android.content.Context;

import internal.InstanceProvider;

public final class AppPackageInfoFactory implements InstanceProvider {
  private final InstanceProvider<Context> contextProvider;

  public AppPackageInfoFactory(InstanceProvider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    Context context = contextProvider.get();
      return new AppPackageInfo(context);
  }
}

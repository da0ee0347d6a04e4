/*
 * Declares a source that hands out a Provider for values of T.
 */
package functional;

import reactive.Provider;

public interface ProviderSource<T>
{
    Provider<T> getProvider();
}

/*
 * Declares a source that hands out a Factory for values of T.
 */
package functional;

import reactive.Factory;

public interface FactoryProvider<T>
{
    Factory<T> getFactory();
}

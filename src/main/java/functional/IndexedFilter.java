/*
 * Combines index-to-offset lookup with the Releasable contract in one type.
 */
package functional;

import resource.Releasable;

public interface IndexedFilter<T> extends IndexSource<T>, Releasable {}

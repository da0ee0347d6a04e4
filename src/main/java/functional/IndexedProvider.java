/*
 * Combines index-to-offset lookup with the Handle contract in one type.
 */
package functional;

import stream.Handle;

public interface IndexedProvider<T> extends IndexSource<T>, Handle {}

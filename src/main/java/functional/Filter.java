/*
 * A Consumer of T that also offers a boolean test on values.
 */
package functional;

import reactive.Consumer;

public interface Filter<T> extends Consumer<T> {
    boolean test(T value);
}

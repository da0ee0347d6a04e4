/*
 * A ValueSource that also maps an index to an integer offset.
 */
package functional;

public interface IndexSource<T> extends ValueSource<T>
{
    int getOffset(int index);
}

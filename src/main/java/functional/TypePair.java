/*
 * Marker interface with two type parameters and no methods.
 */
package functional;

public interface TypePair<I, O> {
}

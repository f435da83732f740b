/*
 * Function from T to R whose apply may throw a checked Exception.
 */
package functional;

public interface ThrowingFunction<T, R> {
    R apply(T value) throws Exception;
}

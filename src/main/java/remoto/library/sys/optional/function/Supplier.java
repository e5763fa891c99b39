package remoto.library.sys.optional.function;

/**
 * Represents a supplier of results.
 *
 * <p> There is no requirement that a <i>new</i> or <i>distinct</i> result be
 * returned each time the supplier is invoked.
 *
 * <p>This is a functional interface whose functional method is {@link #get()}.
 *
 * @param <T> the type of results supplied by this supplier
 */
public interface Supplier<T> {

	/**
	 * Gets a result.
	 *
	 * @return a result
	 */
	T get();
}

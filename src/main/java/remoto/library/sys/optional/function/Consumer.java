package remoto.library.sys.optional.function;

/**
 * Represents an operation that accepts a single input argument and returns no
 * result. Unlike most other functional interfaces, {@code Consumer} is expected
 * to operate via side-effects.
 *
 * @param <T> the type of the input to the operation
 */
public interface Consumer<T> {
    /**
     * Receives the value; any effect happens through side effects.
     */
    public void accept(T t);
}

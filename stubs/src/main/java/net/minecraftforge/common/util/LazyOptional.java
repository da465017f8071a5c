// Stand-in for Forge 47 (not Forge): a value that may be absent, produced on first use.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * This LazyOptional cannot be invalidated, unlike Forge's, which can be invalidated so that it
 * then reads as empty.
 */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return EMPTY.cast();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public Optional<T> resolve() {
        if (value == null && supplier != null) {
            value = supplier.get();
        }
        return Optional.ofNullable(value);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        Optional<T> resolved = resolve();
        return resolved.isPresent() ? of(() -> mapper.apply(resolved.get())) : empty();
    }

    public T orElse(T other) {
        return resolve().orElse(other);
    }
}

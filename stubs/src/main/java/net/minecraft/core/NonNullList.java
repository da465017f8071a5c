// Stand-in for Minecraft 1.20.1 (not the game): a fixed-size list that never holds null.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final Object[] elements;

    private NonNullList(Object[] elements) {
        this.elements = elements;
    }

    /** withSize */
    public static <E> NonNullList<E> m_122780_(int size, E fill) {
        Object[] elements = new Object[size];
        Arrays.fill(elements, Objects.requireNonNull(fill));
        return new NonNullList<>(elements);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int index, E element) {
        E previous = (E) elements[index];
        elements[index] = Objects.requireNonNull(element);
        return previous;
    }

    @Override
    public int size() {
        return elements.length;
    }
}

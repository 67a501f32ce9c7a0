// Stand-in for Minecraft's Holder (a reference to a registered value; only direct holders here).
package net.minecraft.core;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** direct: a holder wrapping the value itself. */
    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() { return value; }
    }
}

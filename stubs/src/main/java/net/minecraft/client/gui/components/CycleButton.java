// Stand-in for Minecraft's CycleButton (a button that steps through a list of values on each click and reports the new value).
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component label;
    private final List<T> values;
    private final Function<T, Component> toText;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component label, List<T> values, int index,
                        Function<T, Component> toText, OnValueChange<T> onValueChange) {
        super(x, y, width, height, label);
        this.label = label;
        this.values = values;
        this.toText = toText;
        this.onValueChange = onValueChange;
        this.index = index;
        this.value = values.get(index);
        m_93666_(messageFor(value));
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> toText) {
        return new Builder<>(toText);
    }

    private Component messageFor(T v) {
        String shown = toText.apply(v).getString();
        String name = label.getString();
        // An empty label shows the value alone; otherwise the label and the value are joined with
        // a colon.
        return Component.m_237113_(name.isEmpty() ? shown : name + ": " + shown);
    }

    @Override
    public void m_5691_() {
        // Always steps forward; Minecraft's CycleButton steps backwards when Shift is held.
        index = Math.floorMod(index + 1, values.size());
        value = values.get(index);
        m_93666_(messageFor(value));
        onValueChange.m_168965_(this, value);
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> toText;
        private List<T> values = List.of();
        private T initial;

        public Builder(Function<T, Component> toText) {
            this.toText = toText;
        }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> m_168948_(T initial) {
            this.initial = initial;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            if (values.isEmpty()) {
                throw new IllegalStateException("No values for cycle button");
            }
            int index = initial == null ? 0 : Math.max(0, values.indexOf(initial));
            return new CycleButton<>(x, y, width, height, label, values, index, toText, onValueChange);
        }
    }
}

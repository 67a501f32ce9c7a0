// Stand-in for Minecraft's AttributeSupplier (the base attribute values of an entity type).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    /** the base value of an attribute (its default when the type does not set it) */
    public double getBaseValue(Attribute attribute) {
        return values.getOrDefault(attribute, attribute.defaultValue);
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        /** add(attribute, base value) */
        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}

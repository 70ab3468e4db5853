// Stands in for the host: a mod's config values, by section, with their defaults and ranges.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** The values in definition order, for the tracker to apply a file to. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments only go into the file Forge writes; the stand-in only reads files, so it drops them. */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private List<String> path(String name) {
            return Stream.concat(sections.stream(), Stream.of(name)).toList();
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /** One setting: answers its default until a file is loaded or it is set. */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T get() {
            return value != null ? value : defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** The sections and the name, such as [horror, eventIntensity]. */
        public List<String> getPath() {
            return path;
        }

        /**
         * Takes a value read from the file (null when the key is absent) if it is usable, else the
         * default, as Forge corrects a file; answers why it was corrected, or null when it was kept.
         */
        public String load(Object raw) {
            String problem = raw == null ? "missing" : check(raw);
            value = problem == null ? convert(raw) : defaultValue;
            return problem;
        }

        String check(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? null : "wrong type";
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, Double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        /** Any TOML number will do, so "eventIntensity = 2" reads as 2.0. */
        @Override
        String check(Object raw) {
            if (!(raw instanceof Number n)) {
                return "wrong type";
            }
            return n.doubleValue() >= min && n.doubleValue() <= max ? null : "out of range";
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, Integer defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        /** Whole numbers only; compared as long, so a huge number is out of range rather than wrapped. */
        @Override
        String check(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return "wrong type";
            }
            long n = ((Number) raw).longValue();
            return n >= min && n <= max ? null : "out of range";
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }
}

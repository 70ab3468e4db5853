// Stands in for the host: Forge's config spec.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** A built set of config values, kept in definition order so a loader can apply a file to them. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** All values in the order they were defined; the config tracker walks these when loading. */
    public List<ConfigValue<?>> getValues() { return values; }

    /** Collects sections, comments and values, then freezes them into a spec. */
    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> pendingComment = List.of();

        /** Holds the lines for whichever push or define comes next. */
        public Builder comment(String... lines) {
            pendingComment = List.of(lines);
            return this;
        }

        /** Opens a section; a pending comment is used up here so it does not land on the next value. */
        public Builder push(String section) {
            sections.add(section);
            pendingComment = List.of();
            return this;
        }

        /** Closes the innermost section. */
        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, pendingComment));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, pendingComment, min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, pendingComment, min, max));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }

        private List<String> path(String name) {
            return Stream.concat(sections.stream(), Stream.of(name)).toList();
        }

        // The value has taken the pending comment, so it must not carry over to the next define.
        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            pendingComment = List.of();
            return value;
        }
    }

    /** One setting: answers its default until a file is loaded or it is set. */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final List<String> comments;
        // Volatile because a reload may run on another thread than the readers.
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, List<String> comments) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comments = comments;
        }

        public T get() {
            T current = value;
            return current != null ? current : defaultValue;
        }

        public void set(T value) { this.value = value; }
        public T getDefault() { return defaultValue; }
        /** Section path plus the value's own name, e.g. [horror, eventIntensity]. */
        public List<String> getPath() { return path; }
        public List<String> getComments() { return comments; }

        /**
         * Applies a raw file value (null when the key is absent). Keeps it when usable, otherwise
         * falls back to the default; answers why it was corrected, or null when it was kept.
         */
        public String load(Object raw) {
            String problem = raw == null ? "missing" : check(raw);
            value = problem == null ? convert(raw) : defaultValue;
            return problem;
        }

        /** Answers "wrong type" or "out of range" for an unusable raw value, null when usable. */
        String check(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? null : "wrong type";
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, List<String> comments) {
            super(path, defaultValue, comments);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, Double defaultValue, List<String> comments, double min, double max) {
            super(path, defaultValue, comments);
            this.min = min;
            this.max = max;
        }

        // Any TOML number will do, so "eventIntensity = 2" is read as 2.0.
        @Override
        String check(Object raw) {
            if (!(raw instanceof Number n)) return "wrong type";
            return n.doubleValue() >= min && n.doubleValue() <= max ? null : "out of range";
        }

        @Override
        Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, Integer defaultValue, List<String> comments, int min, int max) {
            super(path, defaultValue, comments);
            this.min = min;
            this.max = max;
        }

        // Only whole TOML numbers; compared as long so a huge Long counts as out of range, not overflow.
        @Override
        String check(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return "wrong type";
            long l = ((Number) raw).longValue();
            return l >= min && l <= max ? null : "out of range";
        }

        @Override
        Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }
}

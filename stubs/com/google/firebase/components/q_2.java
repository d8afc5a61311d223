// Stand-in for Firebase's Component under the shortened name the code calls: the types it provides, its
// dependencies and the factory that builds it from a container.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class q_2<T> {
    public interface Factory<T> {
        T create(ComponentContainer container);
    }

    public final List<Class<?>> types;
    public final List<x_2> dependencies;
    private final Factory<T> factory;

    private q_2(List<Class<?>> types, List<x_2> dependencies, Factory<T> factory) {
        this.types = types;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    @SafeVarargs
    public static <T> a<T> b(Class<T> type, Class<? super T>... more) {
        a<T> builder = new a<>();
        builder.types.add(type);
        builder.types.addAll(Arrays.asList(more));
        return builder;
    }

    public T create(ComponentContainer container) {
        return factory.create(container);
    }

    /** The component builder. */
    public static final class a<T> {
        private final List<Class<?>> types = new ArrayList<>();
        private final List<x_2> dependencies = new ArrayList<>();
        private Factory<T> factory;

        /**
         * A dependency on one of the component's own types is accepted here; Firebase rejects it
         * with IllegalArgumentException.
         */
        public a<T> b(x_2 dependency) {
            dependencies.add(dependency);
            return this;
        }

        public a<T> f(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        /**
         * This builds without a factory, unlike Firebase, which throws when none is set.
         */
        public q_2<T> d() {
            return new q_2<>(types, dependencies, factory);
        }
    }
}

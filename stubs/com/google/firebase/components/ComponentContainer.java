// Stand-in for Firebase's component container: instances, sets and providers by type.
package com.google.firebase.components;

import java.util.Set;

import provider.ValueProvider;

public interface ComponentContainer {
    <T> T a(Class<T> type);

    <T> Set<T> d(Class<T> type);

    <T> ValueProvider<T> e(Class<T> type);
}

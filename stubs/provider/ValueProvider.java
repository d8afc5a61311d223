// Stand-in for Firebase's lazy value provider.
package provider;

public interface ValueProvider<T> {
    T get();
}

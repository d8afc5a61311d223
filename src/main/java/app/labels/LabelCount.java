/*
 * Pairs a label name, annotated non-null, with an integer count; both are set once in the
 * constructor and only read afterwards.
 */
package app.labels;

import androidx.annotation.NonNull;

public final class LabelCount {

    private final String name;
    private final int count;

    public LabelCount(@NonNull String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}

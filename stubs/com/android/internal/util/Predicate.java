// Stand-in for com.android.internal.util.Predicate, a hidden platform interface that Fresco 0.8.1
// needs and that android-all 15 (Robolectric's Android) no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}

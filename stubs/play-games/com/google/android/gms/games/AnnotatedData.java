// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here): see PlayGames.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}

/*
 * Stand-in for the request state of the host's personal video list: what was loaded so far and
 * the next page's cursor and size.
 */
package com.dragon.read.component.shortvideo.impl.profile;

public class ProfileVideoRequest {
    private final String cursor;
    private final int count;
    private int loaded;

    public ProfileVideoRequest(String cursor, int count) {
        this.cursor = cursor;
        this.count = count;
    }

    // Before a new request: nothing of it is loaded yet.
    public void prepare() {
        loaded = 0;
    }

    public String getCursor() {
        return cursor;
    }

    public int getCount() {
        return count;
    }

    public int getLoadedCount() {
        return loaded;
    }
}

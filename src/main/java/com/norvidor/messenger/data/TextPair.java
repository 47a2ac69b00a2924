package com.norvidor.messenger.data;

/**
 * A mutable holder for two strings, first and second, with plain getters and setters; both start
 * out null.
 */
public class TextPair {

    String first;
    String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

}

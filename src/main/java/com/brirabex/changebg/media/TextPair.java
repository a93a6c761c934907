/*
 * Serializable mutable holder for two strings, accessed through plain getters and setters; both
 * start null.
 */
package com.brirabex.changebg.media;

import java.io.Serializable;

public class TextPair implements Serializable {

    private String first;
    private String second;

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

package com.ixdetix.english.model;

/**
 * Event-bus payload carrying a yes/no result.
 */
public class BooleanListener {

    private boolean result;

    public void onResult(boolean result) {
        this.result = result;
    }
}

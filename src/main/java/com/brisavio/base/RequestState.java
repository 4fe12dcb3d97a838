/*
 * A single flag telling whether the page still has a request in progress; it is false until set.
 */
package com.brisavio.base;

/**
 * JS "requestState": state is true while the page has a request running (the back key waits).
 */
public class RequestState {
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}

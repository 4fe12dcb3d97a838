/*
 * Lets a presenter of type P be attached to a view after both exist.
 */
package com.brisavio.common.base;

public interface BaseView<P> {
    void setPresenter(P presenter);
}

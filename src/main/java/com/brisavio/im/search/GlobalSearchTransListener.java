/*
 * Declares a serializable callback that is told when a transition finishes.
 */
package com.brisavio.im.search;

import java.io.Serializable;

public interface GlobalSearchTransListener extends Serializable {
   public void transFinish();
}

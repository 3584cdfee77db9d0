/*
 * Declares a single hook for registering a ListChangeListener on an implementer.
 */
package com.ys.self_checker.BaseAdapter.base.diff;

public interface DifferImp<T> {
    void addListListener(ListChangeListener<T> listener);
}

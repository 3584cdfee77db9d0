/*
 * Callback that receives the previous and the current list after a list change.
 */
package com.ys.self_checker.BaseAdapter.base.diff;

import java.util.List;

public interface ListChangeListener<T> {

    void onCurrentListChanged(List<T> previousList, List<T> currentList);
}

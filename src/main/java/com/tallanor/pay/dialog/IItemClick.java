/*
 * Callback that passes an int code and the View that was clicked.
 */
package com.tallanor.pay.dialog;

import android.view.View;

public interface IItemClick
{
    void onClick(int iHashCode, View view);
}

/*
 * Gives the screen one action: asking TcnUpdateControl to run its update check.
 */
package com.tallanor.pay.viewmodel;

import androidx.lifecycle.ViewModel;

import com.tallanor.update.TcnUpdateControl;

public class PaySaysViewModel extends ViewModel {

    public void  checkUpdate(){
        TcnUpdateControl.getInstance().checkUpdate();
    }

}

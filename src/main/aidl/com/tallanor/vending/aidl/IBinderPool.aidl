// The vending app's binder pool: queryBinder(0x01) hands out its IVendingInterface.
package com.tallanor.vending.aidl;

interface IBinderPool {
    IBinder queryBinder(int binderCode);
}

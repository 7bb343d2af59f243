// Stand-in for the RxLife library (not served): results arrive on the main thread and are dropped once the owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    public static <T> ObservableConverter<T, Observable<T>> toMain(LifecycleOwner owner) {
        Lifecycle lifecycle = owner.getLifecycle();
        // RxLife disposes on destroy; here the upstream keeps running and its output is dropped.
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread())
                .filter(t -> lifecycle.getCurrentState() != Lifecycle.State.DESTROYED)
                .onErrorComplete(e -> lifecycle.getCurrentState() == Lifecycle.State.DESTROYED);
    }
}

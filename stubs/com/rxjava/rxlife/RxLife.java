// Stand-in for the RxLife library (not served): results arrive on the main thread and are dropped once the owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class RxLife {
    public static <T> ObservableConverter<T, Observable<T>> toMain(LifecycleOwner owner) {
        return upstream -> {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return Observable.empty();
            PublishSubject<Lifecycle.Event> destroyed = PublishSubject.create();
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event != Lifecycle.Event.ON_DESTROY) return;
                    source.getLifecycle().removeObserver(this);
                    destroyed.onNext(event);
                }
            });
            return upstream.observeOn(AndroidSchedulers.mainThread()).takeUntil(destroyed);
        };
    }
}

/*
 * Routes lifecycle events to MyApplication: only a specific ON_START event, not an any-event call,
 * runs onMoveToForeground. When a MethodCallsLogger is given, the call runs only if the logger
 * approves that method name with the value 1.
 */
package com.calvofen.sketch.photo.editor.Colorbay;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    final MyApplication mReceiver;

    MyApplication_LifecycleAdapter(MyApplication receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                    mReceiver.onMoveToForeground();
                }

            }
        }
    }
}

/*
 * Binder returned by MyService.onBind, giving in-process clients the service instance.
 */
package com.zallarix.mobile.audioclient;

import android.os.Binder;

class LocalBinder extends Binder {

    final MyService service;

    LocalBinder(MyService service) {
        this.service = service;
    }

}

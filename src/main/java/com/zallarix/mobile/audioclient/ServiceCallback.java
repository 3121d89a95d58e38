/*
 * CallListener that holds the owning MyService and declares no behaviour of its own.
 */
package com.zallarix.mobile.audioclient;

class ServiceCallback implements CallListener {
   final MyService service;
    
   ServiceCallback(MyService service) {
        this.service = service;
    }
}

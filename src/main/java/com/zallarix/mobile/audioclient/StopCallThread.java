/*
 * Background thread that ends the service's current call and does nothing if no AudioClient was
 * ever created.
 */
package com.zallarix.mobile.audioclient;

class StopCallThread extends Thread {
   final MyService service;

   StopCallThread(MyService service) {
      this.service = service;
   }

   @Override
   public void run() {
      if (this.service.audioClient != null) {
         this.service.audioClient.stopCall();
      }
   }
}

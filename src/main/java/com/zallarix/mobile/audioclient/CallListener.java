/*
 * Declares no methods; AudioClient stores one instance through setListener.
 */
package com.zallarix.mobile.audioclient;

public interface CallListener {
}

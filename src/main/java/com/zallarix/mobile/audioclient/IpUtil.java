/*
 * Converts dotted IPv4 text to a number by removing every character except digits and dots, then
 * weighting four parts by powers of 256.
 */
package com.zallarix.mobile.audioclient;

import android.util.Log;

class IpUtil {

    public static long getIpLongFromString(String ipstr) {
        long ip = 0L;
        if (ipstr == null) {
            Log.e("VoiceApp", "getIpLongFromString ipstr = null");
            return ip;
        }

        try {
            Log.d("IpUtil::getIpLongFromString", ipstr);
            String tempStr = ipstr.replaceAll("[^0-9\\.]", "");
            Log.d("IpUtil::getIpLongFromString2", tempStr);
            String str[] = tempStr.split("\\.");
            if (str.length == 4) {
                ip = Long.parseLong(str[0]) * 256 * 256 * 256
                        + Long.parseLong(str[1]) * 256 * 256
                        + Long.parseLong(str[2]) * 256
                        + Long.parseLong(str[3]);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return ip;
    }

}

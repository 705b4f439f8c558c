// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMSDKListener: the session events of the
// in-process IM service, given to V2TIMManager.initSDK and raised on the main thread.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    /** The same user logged in again, which ends the session that was logged in before. */
    public void onKickedOffline() {
    }

    /** A login was given an empty user signature. */
    public void onUserSigExpired() {
    }
}

// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMCallback: the result of a call that returns
// nothing. The stand-in service calls it on the main thread.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}

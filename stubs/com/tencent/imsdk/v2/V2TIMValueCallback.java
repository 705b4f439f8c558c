// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMValueCallback: the result of a call that
// returns a value. The stand-in service calls it on the main thread.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}

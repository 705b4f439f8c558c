// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMSendCallback: the result of sending a
// message, with the upload progress (in percent) of an image or a file.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}

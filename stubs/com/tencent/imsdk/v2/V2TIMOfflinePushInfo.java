// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMOfflinePushInfo: the offline push options of
// a sent message. There is no push service in the process, so it holds nothing.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}

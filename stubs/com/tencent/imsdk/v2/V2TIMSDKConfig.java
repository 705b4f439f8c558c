// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMSDKConfig: the options given to initSDK. The
// in-process IM service has no option to set.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}

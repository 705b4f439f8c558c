// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult: one entry a member
// invite or kick answers with, one for each user ID given.
package com.tencent.imsdk.v2;

/**
 * Holds nothing here; the SDK's result carries the member ID and a result code for each member.
 */
public class V2TIMGroupMemberOperationResult {
}

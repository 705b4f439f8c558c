// Stand-in for TUIKit's MessageCustom (com.tencent.qcloud.tim.uikit.modules.message): the JSON body of
// a custom message (written and read with Gson).
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageCustom {

    public int version;
    public String businessID;
    public String opUser;
    public String content;
}

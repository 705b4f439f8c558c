// Stand-in for TUIKit's MessageInfoUtil (com.tencent.qcloud.tim.uikit.modules.message): builds
// messages through the IM SDK and turns the SDK's messages into MessageInfo.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String message) {
        return convertTIMMessage(V2TIMManager.getMessageManager().createTextMessage(message));
    }

    /** compressed is accepted as TUIKit does; the image is sent as the file it is. */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = FileUtil.getPathFromUri(uri);
        MessageInfo info = convertTIMMessage(V2TIMManager.getMessageManager().createImageMessage(path));
        info.setDataPath(path);
        return info;
    }

    public static MessageInfo buildFileMessage(Uri uri) {
        String path = FileUtil.getPathFromUri(uri);
        MessageInfo info = convertTIMMessage(V2TIMManager.getMessageManager()
                .createFileMessage(path, new File(path).getName()));
        info.setDataPath(path);
        return info;
    }

    public static V2TIMMessage buildGroupCustomMessage(String data) {
        return V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8));
    }

    /** A new message (sender the signed-in user) or one from the IM service, as the kit shows it. */
    public static MessageInfo convertTIMMessage(V2TIMMessage timMessage) {
        // A null timMessage throws a NullPointerException in this stub, whereas TUIKit's
        // convertTIMMessage returns null for it.
        MessageInfo info = new MessageInfo();
        info.setTimMessage(timMessage);
        info.setId(timMessage.getMsgID());
        // A message not sent yet may have no sender: it is the signed-in user's.
        boolean unsent = TextUtils.isEmpty(timMessage.getSender());
        info.setSelf(unsent || timMessage.isSelf());
        info.setFromUser(unsent ? V2TIMManager.getInstance().getLoginUser() : timMessage.getSender());
        info.setMsgTime(timMessage.getTimestamp() > 0 ? timMessage.getTimestamp() : System.currentTimeMillis() / 1000);
        switch (timMessage.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED:
                info.setStatus(MessageInfo.MSG_STATUS_REVOKE);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                break;
            default:
                info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        }
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(timMessage.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                info.setExtra("[图片]");
                info.setDataPath(timMessage.getImageElem().getPath());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                info.setMsgType(MessageInfo.MSG_TYPE_FILE);
                info.setExtra("[文件] " + timMessage.getFileElem().getFileName());
                info.setDataPath(timMessage.getFileElem().getPath());
                break;
            // Sound, video, face, location and every other element kind land here as
            // MSG_TYPE_CUSTOM, while TUIKit gives them message types of their own.
            default:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra(customText(timMessage));
        }
        return info;
    }

    private static String customText(V2TIMMessage timMessage) {
        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            try {
                MessageCustom custom = new Gson().fromJson(
                        new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MessageCustom.class);
                if (custom != null && custom.content != null) {
                    return custom.content;
                }
            } catch (RuntimeException ignored) {
                // not JSON of a MessageCustom
            }
        }
        return "[自定义消息]";
    }
}

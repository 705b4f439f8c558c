// Stand-in for TUIKit's TUIKit (com.tencent.qcloud.tim.uikit): sets up the IM SDK, signs in and out,
// and passes the IM service's events to the app's IMEventListeners and to ConversationManagerKit.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {

    private static final String TAG = "TUIKit";

    private static Context sAppContext;
    private static int sSdkAppId;
    private static boolean sInited;
    private static final List<IMEventListener> sIMEventListeners = new CopyOnWriteArrayList<>();

    private static final V2TIMAdvancedMsgListener sMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : sIMEventListeners) {
                l.onNewMessage(msg);
            }
        }
    };

    /**
     * The configs argument is ignored in this stub, and the SDK is given an empty V2TIMSDKConfig;
     * TUIKit keeps the configs passed in and sets the SDK up from them.
     */
    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        sSdkAppId = sdkAppID;
        File dir = new File(sAppContext.getFilesDir(), "image/download");
        dir.mkdirs();
        TUIKitConstants.IMAGE_DOWNLOAD_DIR = dir.getPath() + File.separator;
        initSDK();
    }

    private static void initSDK() {
        // Only kick-offline and expired-signature events are forwarded here, so
        // IMEventListener.onConnected and onDisconnected are never called, unlike TUIKit, which
        // passes on the SDK's connection events.
        V2TIMManager.getInstance().initSDK(sAppContext, sSdkAppId, new V2TIMSDKConfig(), new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                for (IMEventListener l : sIMEventListeners) {
                    l.onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                for (IMEventListener l : sIMEventListeners) {
                    l.onUserSigExpired();
                }
            }
        });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(sMsgListener);
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                refreshConversation(conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                refreshConversation(conversationList);
            }
        });
        sInited = true;
    }

    private static void refreshConversation(List<V2TIMConversation> conversationList) {
        ConversationManagerKit.getInstance().onRefreshConversation(conversationList);
        for (IMEventListener l : sIMEventListeners) {
            l.onRefreshConversation(conversationList);
        }
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }

    /** Signs in to the IM service; after unInit the SDK is set up again first. */
    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        if (!sInited) {
            initSDK();
        }
        V2TIMManager.getInstance().login(userid, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(TAG, code, desc);
            }
        });
    }

    public static void logout(final IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(TAG, code, desc);
            }
        });
    }

    /** Shuts the SDK down and drops the kit's conversations and event listeners. */
    public static void unInit() {
        if (sInited) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(sMsgListener);
            V2TIMManager.getInstance().unInitSDK();
            sInited = false;
        }
        ConversationManagerKit.getInstance().destroyConversation();
        sIMEventListeners.clear();
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sIMEventListeners.contains(listener)) {
            sIMEventListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sIMEventListeners.remove(listener);
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}

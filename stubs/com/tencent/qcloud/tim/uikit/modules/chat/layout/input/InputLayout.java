// Stand-in for TUIKit's InputLayout (com.tencent.qcloud.tim.uikit.modules.chat.layout.input): a text
// field with a send button, @-mentions, and a "more" panel showing the fragment replaceMoreInput gives.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class InputLayout extends LinearLayout {

    private final EditText mTextInput;
    private final View mMoreGroups;
    private BaseInputFragment mMoreInputFragment;
    private MessageHandler mMessageHandler;
    private onStartActivityListener mStartActivityListener;
    private ChatInfo mChatInfo;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_input_layout, this);
        mTextInput = findViewById(R.id.chat_message_input);
        mMoreGroups = findViewById(R.id.input_more_groups);
        findViewById(R.id.input_send_btn).setOnClickListener(v -> {
            String text = mTextInput.getText().toString();
            if (TextUtils.isEmpty(text.trim()) || mMessageHandler == null) {
                return;
            }
            mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
            mTextInput.setText("");
        });
        findViewById(R.id.input_more_btn).setOnClickListener(v -> toggleMoreInput());
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A typed "@" in a group chat asks the app for the member to mention.
                if (count == 1 && s.charAt(start) == '@' && mStartActivityListener != null
                        && mChatInfo != null && mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    /** The fragment the "more" button shows. */
    public void replaceMoreInput(BaseInputFragment fragment) {
        mMoreInputFragment = fragment;
    }

    /** Completes a typed "@" with the member picked for it. */
    public void updateInputText(String names, String ids) {
        insert(names + " ");
    }

    /** Mentions a user whose avatar was long-pressed. */
    public void updateInputTextUserIcon(String names, String ids) {
        insert("@" + names + " ");
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
        mTextInput.clearFocus();
        mMoreGroups.setVisibility(GONE);
    }

    private void insert(String text) {
        int at = Math.max(mTextInput.getSelectionStart(), 0);
        mTextInput.getText().insert(at, text);
        mTextInput.requestFocus();
    }

    private void toggleMoreInput() {
        if (mMoreGroups.getVisibility() == VISIBLE) {
            mMoreGroups.setVisibility(GONE);
            return;
        }
        if (mMoreInputFragment == null) {
            return;
        }
        hideSoftInput();
        mMoreGroups.setVisibility(VISIBLE);
        if (!mMoreInputFragment.isAdded()) {
            Context context = getContext();
            while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.input_more_groups, mMoreInputFragment).commitAllowingStateLoss();
        }
    }

    /** Sends what the user typed (set by ChatLayout). */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface onStartActivityListener {

        void onStartGroupMemberSelectActivity();

        boolean handleStartGroupLiveActivity();
    }
}

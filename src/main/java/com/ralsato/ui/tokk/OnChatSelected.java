package com.ralsato.ui.tokk;

import com.ralsato.framework.model.tokk.ChatWrapper;

/**
 * Told when a row of a ChatAdapter is tapped or long-pressed.
 */
public interface OnChatSelected {
    void onClick(ChatAdapter chatAdapter, ChatWrapper chatWrapper);

    void onLongClick(ChatAdapter chatAdapter, ChatWrapper chatWrapper);
}

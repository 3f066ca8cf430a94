/*
 * A list of ChatInfoBean that calls a registered listener after each add(ChatInfoBean). Only that
 * single-element add is overridden, so addAll and add(index, element) change the list without
 * notifying.
 */
package com.brivovo.common;

import com.brivovo.renlevel.database.ChatInfoBean;

import java.util.ArrayList;

public class ChatHistoryArrayList extends ArrayList<ChatInfoBean> {

    private static final long serialVersionUID = -1101809385227554346L;

    public interface ChatHistoryArrayListAddProtocal {

        public void didAddChatInfoBean(ChatInfoBean chatInfoBean);
    }

    private ChatHistoryArrayListAddProtocal chatProtocal;

    public ChatHistoryArrayListAddProtocal getChatProtocal() {
        return chatProtocal;
    }

    public void setChatProtocal(ChatHistoryArrayListAddProtocal chatProtocal) {
        this.chatProtocal = chatProtocal;
    }

    @Override
    public boolean add(ChatInfoBean object) {
        // The element is stored before the listener runs, so the callback already sees it in the
        // list. With no listener, this behaves as a plain add.
        boolean result = super.add(object);
        if (this.chatProtocal != null) {
            this.chatProtocal.didAddChatInfoBean(object);
        }
        return result;
    }
}

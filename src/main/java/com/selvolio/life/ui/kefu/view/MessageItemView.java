/*
 * Holds the message list and owning user that ChatAdapter shares by reference.
 */
package com.selvolio.life.ui.kefu.view;

import com.selvolio.life.base.bean.ChatRecord;
import com.selvolio.life.base.bean.UserInfo;

import java.util.List;

/**
 * 聊天list所需
 */
public class MessageItemView {

    public List<ChatRecord> messages;

    public UserInfo owner;
}

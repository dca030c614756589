package com.tortator.learnword.model;

/**
 * A message from the message server, of the same form as the library's.
 */
public class MessageModel extends com.lib.softforlifesdk.model.MessageModel {
}

/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): a chat contact.
 */
package com.alibaba.mobileim.contact;

public interface IYWContact {
}

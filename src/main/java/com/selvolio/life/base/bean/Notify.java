package com.selvolio.life.base.bean;

import java.io.Serializable;

/**
 * A system message in the message list: the fields of NoticeInfo.
 */
public class Notify extends NoticeInfo implements Serializable {
}

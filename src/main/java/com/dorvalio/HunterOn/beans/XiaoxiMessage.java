package com.dorvalio.HunterOn.beans;

import com.dorvalio.HunterOn.domain.MessageBean;

/**
 * 消息详情的正文(subject, content), 即 MessageBean
 */
public class XiaoxiMessage extends MessageBean {

}

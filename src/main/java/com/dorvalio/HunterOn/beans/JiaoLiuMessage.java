package com.dorvalio.HunterOn.beans;

import com.dorvalio.HunterOn.domain.MessageBean;

/**
 * 交流信息(senderName, content), 即 MessageBean
 */
public class JiaoLiuMessage extends MessageBean {

}

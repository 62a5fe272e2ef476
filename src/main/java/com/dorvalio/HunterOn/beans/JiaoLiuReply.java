package com.dorvalio.HunterOn.beans;

/**
 * 交流的回复(createTime, message), 与 JiaoLiu 同一结构
 */
public class JiaoLiuReply extends JiaoLiu {

}

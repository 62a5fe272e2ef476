package com.dorvalio.HunterOn.beans;

/**
 * 交流的回复(createTime, message), 与 JiaoLiu1 同一结构
 */
public class JiaoLiu3 extends JiaoLiu1 {

}

package com.dorvalio.HunterOn.beans;

/**
 * 补充说明的创建人, 与 AnPaiInfo 同一结构(id, trueName)
 */
public class Creator extends AnPaiInfo {

}

package com.dorvalio.HunterOn.beans;

/**
 * 客服经理, 与 Salse 同一结构
 */
public class Services extends Salse {

}

package com.dorvalio.HunterOn.beans;

/**
 * 客服经理, 与 Sales 同一结构
 */
public class Services extends Sales {

}

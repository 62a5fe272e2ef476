package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

/**
 * 用户
 * 
 * 
 */
public class UserDetail implements Serializable{

}

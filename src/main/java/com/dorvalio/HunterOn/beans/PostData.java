/*
 * Generic pairing of an action String with a payload of any type T.
 */
package com.dorvalio.HunterOn.beans;

public class PostData<T> {
   public String action;
   public T data;
}

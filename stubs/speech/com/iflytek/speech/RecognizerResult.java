package com.iflytek.speech;

/**
 * Stand-in for the speech SDK: one recognition result (here the text typed into the dialog).
 */
public class RecognizerResult {

	public String text;
}

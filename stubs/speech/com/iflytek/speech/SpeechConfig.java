package com.iflytek.speech;

/**
 * Stand-in for the speech SDK: only the sample rate the app uses.
 */
public class SpeechConfig {

	public enum RATE {
		rate16k
	}
}

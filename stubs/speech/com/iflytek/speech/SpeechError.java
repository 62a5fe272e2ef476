package com.iflytek.speech;

/**
 * Stand-in for the speech SDK: the error passed to onEnd (the stand-in always passes null).
 */
public class SpeechError {

}

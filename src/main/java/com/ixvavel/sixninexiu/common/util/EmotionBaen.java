package com.ixvavel.sixninexiu.common.util;

/**
 * A game emotion sent in the chat (dice, guessing and the like): which one, its kind and what it
 * came out as.
 */
public class EmotionBaen {

	public int emotionId;
	public int emotionType;
	public int emotionResult;
}

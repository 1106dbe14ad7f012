package com.nostra13.universalimageloader.core.assist;

/**
 * Replacement for Universal Image Loader's FailReason: its text says what failed.
 */
public class FailReason {

	private final String mMessage;

	public FailReason(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}

package com.lorredex.push;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

/**
 * Each char is kept XORed with its own random int key, so the plain text is not held directly in
 * either array.
 */
public final class SecureString implements CharSequence {
	
	/**
	 * Set only through of(null): toPlainString and toString then return null, and length() is 0.
	 */
	private boolean isNull = false;
	
	private final int[] keys;
	private final int[] masked;

	public static SecureString of(String text) {
		return text == null ? new SecureString(true) : new SecureString(text);
	}

    private SecureString(boolean isNull) {
        this(0, 0, null);
        this.isNull = isNull;
    }

	public SecureString(CharSequence text) {
		this(0, text.length(), text);
	}

	private SecureString(int start, int end, CharSequence text) {
		keys = new int[end - start];
		masked = new int[end - start];
		// The slice is masked again with fresh keys. For example, start 2 and end 5 copy three
		// chars.
		encrypt(start, end - start, text);
	}

    @Override
	public final char charAt(int index) {
		return (char) (masked[index] ^ keys[index]);
	}

    @Override
	public final int length() {
		return masked.length;
	}

    @Override
	public final CharSequence subSequence(int start, int end) {
		return new SecureString(start, end, this);
	}

	public final String toPlainString() {
		if (isNull) {
			return null;
		} else {
			char[] chars = new char[masked.length];
			for (int i = 0; i < chars.length; i++) {
				chars[i] = charAt(i);
			}
			return new String(chars);
		}
	}

    @Override
	public final String toString() {
        if (isNull) return null;

		if(FileLogger.level == LogLevel.VERBOSE){
		  return this.toPlainString();
		}
		// Outside VERBOSE logging this returns a random label, so logging the object does not
		// print its value.
		return "Secure:" + UUID.randomUUID();
	}

    @Override
	public final void finalize() throws Throwable {
		Arrays.fill(masked, '0');
		Arrays.fill(keys, 0);
		super.finalize();
	}
	
	private void encrypt(int start, int length, CharSequence value) {
		if (value == null) {
            return;
        }
		SecureRandom keyGen = new SecureRandom();
		for (int i = 0; i < length; i++) {
			int c = value.charAt(start + i);
			keys[i] = keyGen.nextInt();
			masked[i] = c ^ keys[i];
		}
	}
}

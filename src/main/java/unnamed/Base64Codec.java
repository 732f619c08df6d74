/*
 * Standard Base64 over the alphabet A–Z, a–z, 0–9, '+' and '/'. A static block fills the
 * 64-character alphabet and a 128-entry reverse table. encodeBytes packs each three input bytes
 * into four characters and pads with '='. decode strips the trailing '=' signs and reverses the
 * packing, and no line breaks are added or accepted.
 */
package unnamed;

public final class Base64Codec {
	private final static char[] alphabet;
	private final static byte[] decodeTable = new byte[128];
	private final static String lineSeparator;

	static {
		char c;
		lineSeparator = System.getProperty("line.separator");
		alphabet = new char[64];
		int i = 65, j = 0;
		for (; i <= 90; i++, j++) {
			c = (char) (byte) i;
			alphabet[j] = c;
		}

		for (i = 97; i <= 122; i++, j++) {
			c = (char) (byte) i;
			alphabet[j] = c;
		}

		for (i = 48; i <= 57; i++, j++) {
			c = (char) (byte) i;
			alphabet[j] = c;
		}

		alphabet[j++] = '+';
		alphabet[j] = '/';
		// Every ASCII code outside the alphabet maps to -1, and decode rejects any character that
		// maps to -1.
		for (i = 0; i < 128; i++)
			decodeTable[i] = -1;

		for (i = 0; i < 64; i++)
			decodeTable[alphabet[i]] = (byte) i;

	}

	public Base64Codec() {
	}

	public static String decodeToString(String s) {
		return new String(decode(s));
	}
	
	public static char[] encode(byte abyte0[]) {
		return encodeBytes(abyte0, abyte0.length);
	}

	private static char[] encodeBytes(byte abyte0[], int i) {
		// j counts the characters that carry data, and every later position becomes '='. Example:
		// one input byte gives j = 2 and a 4-character array, so the last two characters are '='.
		int j = (i * 4 + 2) / 3;
		char ac[] = new char[((i + 2) / 3) * 4];
		int k = 0;
		int l = i - 0;
		for (int i1 = 0; k < l;) {
			int j1 = abyte0[k++] & 255;
			int k1 = k < l ? abyte0[k++] & 255 : 0;
			int l1 = k < l ? abyte0[k++] & 255 : 0;
			int i2 = j1 >>> 2;
			int j2 = (j1 & 3) << 4 | k1 >>> 4;
			int k2 = (k1 & 15) << 2 | l1 >>> 6;
			int l2 = l1 & 63;
			ac[i1++] = alphabet[i2];
			ac[i1++] = alphabet[j2];
			ac[i1] = i1 < j ? alphabet[k2] : '=';
			i1++;
			ac[i1] = i1 < j ? alphabet[l2] : '=';
			i1++;
		}

		return ac;
	}

	public static byte[] decode(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		if (i % 4 != 0)
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");
		// Trailing '=' are left out of the count so that j below is the exact decoded length. For
		// example, "QQ==" leaves i = 2 and j = 1.
		for (; i > 0 && ac[(0 + i) - 1] == '='; i--)
			;
		int j = (i * 3) / 4;
		byte abyte0[] = new byte[j];
		int k = 0;
		int l;
		int outIndex = 0;
		for (l = 0 + i; k < l;) {
			char c = ac[k++];
			char c1 = ac[k++];
			// Characters past the stripped end read as 'A', which has zero bits, and the outIndex
			// < j checks below keep their bytes out of the result.
			char c2 = k < l ? ac[k++] : 'A';
			char c3 = k < l ? ac[k++] : 'A';
			if (c > '\177' || c1 > '\177' || c2 > '\177' || c3 > '\177')
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			byte byte1 = decodeTable[c];
			byte byte2 = decodeTable[c1];
			byte byte3 = decodeTable[c2];
			byte byte4 = decodeTable[c3];
			if (byte1 < 0 || byte2 < 0 || byte3 < 0 || byte4 < 0)
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			int i1 = byte1 << 2 | byte2 >>> 4;
			int j1 = (byte2 & 15) << 4 | byte3 >>> 2;
			int k1 = (byte3 & 3) << 6 | byte4;
			abyte0[outIndex++] = (byte) i1;
			if (outIndex < j)
				abyte0[outIndex++] = (byte) j1;
			if (outIndex < j)
				abyte0[outIndex++] = (byte) k1;
		}

		return abyte0;
	}

	/**
	 * Encodes zero bytes of the input, so the result is always an empty array.
	 */
	public static char[] encodeEmpty(byte abyte0[]) {
		return encodeBytes(abyte0, 0);
	}
}

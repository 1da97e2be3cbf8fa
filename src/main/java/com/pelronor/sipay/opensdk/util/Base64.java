/*
 * Converts bytes to and from Base64 text with the "+" and "/" alphabet and "=" padding. encode
 * turns each full 3-byte group into four characters through ENCODE_TABLE, then pads a last group
 * of one or two bytes. decode removes whitespace, requires a multiple of four characters and maps
 * them back through DECODE_TABLE. It handles the last quartet on its own so that padding can
 * shorten the result, and returns null for characters that isBase64Char rejects and for malformed
 * padding. The static block fills both tables.
 */
package com.pelronor.sipay.opensdk.util;

/**
 * Base64 class encode/decode a byte array to/from Base64 string.
 * 
 */
public final class Base64 {
	/**
	 * Encode a byte array in Base64 format and return the encoded string.
	 * 
	 * @param unencoded
	 *            byte array to encode
	 * @return Base64-encoded string
	 */
	public static String encode(byte[] unencoded) {
		if (unencoded == null) {
			return null;
		}

		// Counts bits, not bytes: 4 input bytes give 32 bits, so divident is 1 full group,
		// reminder is 8 and resultLen is 8 characters.
		int bytesNum = unencoded.length * BITS_PER_BYTE;
		if (bytesNum == 0) {
			return "";
		}

		int reminder = bytesNum % BITS_PER_GROUP;
		int divident = bytesNum / BITS_PER_GROUP;
		int resultLen = reminder != 0 ? (divident + 1) * 4 : divident * 4;

		char[] encoded = new char[resultLen];

		int encodedIndex = 0;
		int dataIndex = 0;

		// encode 3-byte sequences
		for (int i = 0; i < divident; i++) {
			// 24 bits data
			byte byte0 = unencoded[dataIndex++];
			byte byte1 = unencoded[dataIndex++];
			byte byte2 = unencoded[dataIndex++];

			// compute table index from 4 6-bit sequences
			byte index0 = (byte) ((byte1 & 0x0f) >>> 0);
			byte index1 = (byte) ((byte0 & 0x03) >>> 0);
			byte index2 = (byte) ((byte0 & 0xfc) >>> 2);
			byte index3 = (byte) ((byte1 & 0xf0) >>> 4);
			byte index4 = (byte) ((byte2 & 0xc0) >>> 6);
			byte index5 = (byte) ((byte2 & 0x3f) >>> 0);

			// For "Man" (0x4D 0x61 0x6E), the top six bits of 0x4D give 19 ('T'). Its low two bits
			// with the high nibble of 0x61 give 22 ('W'). The low nibble of 0x61 with the top two
			// bits of 0x6E give 5 ('F'), and the low six bits of 0x6E give 46 ('u'), so the result
			// is "TWFu".
			encoded[encodedIndex++] = ENCODE_TABLE[(index2 & 0x3f)];
			encoded[encodedIndex++] = ENCODE_TABLE[(index1 << 4) | (index3 & 0x0f)];
			encoded[encodedIndex++] = ENCODE_TABLE[(index0 << 2) | (index4 & 0x03)];
			encoded[encodedIndex++] = ENCODE_TABLE[index5 & 0x3f];
		}

		// One leftover byte makes two characters from its high six bits and its low two bits
		// shifted up, then two pads; "M" encodes as "TQ==".
		if (reminder == BITS_PER_BYTE) { // missing 2 bytes at the end
			byte byte0 = unencoded[dataIndex++];

			byte index0 = (byte) ((byte0 & 0xfc) >>> 2);
			byte index1 = (byte) ((byte0 & 0x03) >>> 0);

			encoded[encodedIndex++] = ENCODE_TABLE[index0];
			encoded[encodedIndex++] = ENCODE_TABLE[(index1 << 4)];
			encoded[encodedIndex++] = PAD_CHAR;
			encoded[encodedIndex++] = PAD_CHAR;
		} else if (reminder == 2 * BITS_PER_BYTE) { // missing 1 byte at the end
			byte byte0 = unencoded[dataIndex++];
			byte byte1 = unencoded[dataIndex++];

			byte index1 = (byte) ((byte1 & 0x0f) >>> 0);
			byte index2 = (byte) ((byte0 & 0x03) >>> 0);
			byte index3 = (byte) ((byte0 & 0xfc) >>> 2);
			byte index4 = (byte) ((byte1 & 0xf0) >>> 4);

			encoded[encodedIndex++] = ENCODE_TABLE[index3];
			encoded[encodedIndex++] = ENCODE_TABLE[(index2 << 4) | (index4)];
			encoded[encodedIndex++] = ENCODE_TABLE[index1 << 2];

			encoded[encodedIndex++] = PAD_CHAR;
		}

		return new String(encoded);
	}

	/**
	 * Decode a Base64 string and return the decoded byte array, or <code>NULL</code> if the given
	 * <code>String</code> is <code>NULL</code> or not valid Base64.
	 * <p>
	 * Whitespace (space, CR, LF, tab) is ignored.
	 * </p>
	 * 
	 * @param encoded
	 *            Base64-encoded string to be decoded
	 * @return byte array containing decoded data
	 */
	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}

		char[] chars = encoded.toCharArray();
		// Whitespace is squeezed out in place, so only the first len characters of chars are read
		// from here on.
		int len = stripWhitespace(chars);

		// Length is checked after whitespace removal: "TQ==\n" passes, while "TQ=" returns null.
		if (len % 4 != 0) {
			return null;
		}

		int divident = len / 4;
		if (divident == 0) {
			return new byte[0];
		}

		byte decoded[];
		byte dec1, dec2, dec3;

		// Sized for full quartets; the padded cases below copy into a shorter array.
		decoded = new byte[(divident) * 3];

		int encodedIndex = 0;
		int dataIndex = 0;
		// Every quartet except the last is decoded here, and none of them may hold padding.
		for (int i = 0; i < divident - 1; i++) {

			char ch1 = chars[encodedIndex++];
			if (!isBase64Char(ch1)) {
				return null;
			}
			char ch2 = chars[encodedIndex++];
			if (!isBase64Char(ch2)) {
				return null;
			}
			char ch3 = chars[encodedIndex++];
			if (!isBase64Char(ch3)) {
				return null;
			}
			char ch4 = chars[encodedIndex++];
			if (!isBase64Char(ch4)) {
				return null;
			}

			// decode 4 characters to 3 bytes
			dec1 = DECODE_TABLE[ch1];
			dec2 = DECODE_TABLE[ch2];
			dec3 = DECODE_TABLE[ch3];
			byte dec4 = DECODE_TABLE[ch4];

			// Each quartet's 24 bits are split back into three bytes; the byte casts keep only the
			// low eight bits of each shifted value.
			char dataChar = (char) ((dec1 << 2) | (dec2 >> 4));
			decoded[dataIndex++] = (byte) (dataChar);
			dataChar = (char) (((dec2 & 0xF) << 4) | ((dec3 >> 2) & 0xF));
			decoded[dataIndex++] = (byte) (dataChar);
			dataChar = (char) ((dec3 << 6) | dec4);
			decoded[dataIndex++] = (byte) (dataChar);
		}

		char ch1 = chars[encodedIndex++];
		if (!isBase64Char(ch1)) {
			return null;
		}
		char ch2 = chars[encodedIndex++];
		if (!isBase64Char(ch2)) {
			return null;
		}

		dec1 = DECODE_TABLE[ch1];
		dec2 = DECODE_TABLE[ch2];

		char ch3 = chars[encodedIndex++];
		char ch4 = chars[encodedIndex++];
		// The last quartet sets the output length: no padding adds three bytes, "==" adds one and
		// a single "=" adds two.
		if (isBase64Char(ch3) && isBase64Char(ch4)) {
			dec3 = DECODE_TABLE[ch3];
			byte dec4 = DECODE_TABLE[ch4];

			char dataChar = (char) ((dec1 << 2) | (dec2 >> 4));
			decoded[dataIndex++] = (byte) (dataChar);
			dataChar = (char) (((dec2 & 0xF) << 4) | ((dec3 >> 2) & 0xF));
			decoded[dataIndex++] = (byte) (dataChar);
			dataChar = (char) ((dec3 << 6) | dec4);
			decoded[dataIndex++] = (byte) (dataChar);
		} else if (isPad(ch3) && isPad(ch4)) {
			// Bits of a padded quartet that fall past the last byte must be zero. "TQ==" has dec2
			// 16, low nibble 0, and decodes to 19<<2 | 16>>4 = 77, the byte "M". "TR==" returns
			// null.
			if ((dec2 & 0xF) != 0) {
				return null;
			}
			byte[] tmp = new byte[dataIndex + 1];
			System.arraycopy(decoded, 0, tmp, 0, dataIndex);
			decoded = tmp;

			char dataChar = (char) ((dec1 << 2) | (dec2 >> 4));
			decoded[dataIndex++] = (byte) (dataChar);
		} else if (!isPad(ch3) && isPad(ch4)) {
			dec3 = DECODE_TABLE[ch3];
			// Likewise, with one pad the two unused low bits of the third character must be zero.
			if ((dec3 & 3) != 0) {
				return null;
			}
			byte[] tmp = new byte[dataIndex + 2];
			System.arraycopy(decoded, 0, tmp, 0, dataIndex);
			decoded = tmp;

			char dataChar = (char) ((dec1 << 2) | (dec2 >> 4));
			decoded[dataIndex++] = (byte) (dataChar);
			dataChar = (char) (((dec2 & 0xF) << 4) | ((dec3 >> 2) & 0xF));
			decoded[dataIndex++] = (byte) (dataChar);
		} else {
			return null;
		}

		return decoded;
	}

	private static boolean isPad(char ch) {
		return (ch == PAD_CHAR);
	}

	private static boolean isBase64Char(char ch) {
		// The range check keeps characters of 128 and above from indexing the table; unmapped
		// entries hold -1.
		return (ch < TABLE_SIZE && DECODE_TABLE[ch] != -1);
	}

	private static int stripWhitespace(char[] data) {
		if (data == null) {
			return 0;
		}

		int count = 0;
		for (int i = 0, len = data.length; i < len; i++) {
			if (!isWhitespace(data[i])) {
				// Moves non-whitespace characters to the front of the array and returns their
				// count; the tail keeps stale characters.
				data[count++] = data[i];
			}
		}

		return count;
	}

	private static boolean isWhitespace(char ch) {
		return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
	}

	private static final int BITS_PER_BYTE = 8;
	private static final int TABLE_SIZE = 128;

	private static final int BITS_PER_GROUP = 3 * BITS_PER_BYTE;

	private static final int BITS_16 = 2 * BITS_PER_BYTE;

	private static final int NIBBLE_BITS = 4;

	/**
	 * 1 << 6 = 64 entries, one for each six-bit value.
	 */
	private static final int ENCODE_TABLE_SIZE = 1 << (NIBBLE_BITS + 2);

	private static final int SIGN_BIT_MASK = -128;

	private static final char PAD_CHAR = '=';

	private static final byte[] DECODE_TABLE = new byte[TABLE_SIZE];

	private static final char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];

	private static final boolean URL_SAFE = false;

	static {
		for (int i = 0; i < TABLE_SIZE; i++) {
			// 0xff as a byte is -1, the marker that isBase64Char tests for.
			DECODE_TABLE[i] = (byte) 0xff;
		}

		for (int i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}

		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}

		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}

		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		for (int i = 0; i <= 25; i++)
			ENCODE_TABLE[i] = (char) ('A' + i);

		for (int i = 26, j = 0; i <= 51; i++, j++)
			ENCODE_TABLE[i] = (char) ('a' + j);

		for (int i = 52, j = 0; i <= 61; i++, j++)
			ENCODE_TABLE[i] = (char) ('0' + j);

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

}

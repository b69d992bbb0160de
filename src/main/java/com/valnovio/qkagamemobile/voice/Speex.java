package com.valnovio.qkagamemobile.voice;

import java.io.StreamCorruptedException;

/**
 * Narrowband Speex decoding, handed on to JSpeex.
 */
public class Speex {
	private org.xiph.speex.SpeexDecoder decoder;

	public void init() {
		decoder = new org.xiph.speex.SpeexDecoder();
		// mode 0 is narrowband: 8000 Hz, mono
		decoder.init(0, 8000, 1, false);
	}

	/**
	 * Decodes the first size bytes of encoded into lin and returns the sample count.
	 */
	public int decode(byte[] encoded, short[] lin, int size) throws StreamCorruptedException {
		decoder.processData(encoded, 0, size);
		return decoder.getProcessedData(lin, 0);
	}
}

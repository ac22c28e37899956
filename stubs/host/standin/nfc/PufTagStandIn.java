/*
 * Stand-in for the product's PUF NFC tag (a device): its memory of 4-byte blocks answering NfcA
 * READ (0x30) and WRITE (0xA2), and its challenge: 8 bytes written to blocks 0xD0/0xD1, the
 * 64-byte response SHA-512(secret UTF-8 bytes + challenge) read at 0xC0 in 16-byte parts, a
 * WRITE at 0xD3 moving to the next part. ShadowBasicTagTechnology routes NfcA to it.
 */
package standin.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PufTagStandIn {
	/** The tags handed out, by UID */
	private static final Map<String, PufTagStandIn> TAGS = new ConcurrentHashMap<String, PufTagStandIn>();

	/** 256 blocks of 4 bytes; the UID is in the first bytes */
	private final byte[] memory = new byte[256 * 4];
	private final String secret;
	/** The 16-byte part of the response that a READ at 0xC0 gives */
	private int part;

	private PufTagStandIn(byte[] uid, String secret) {
		System.arraycopy(uid, 0, memory, 0, uid.length);
		this.secret = secret;
	}

	/**
	 * A fresh tag, as the NFC stack hands it to the app (NfcA, SAK 0x00, ATQA 0x0044), whose
	 * memory answers NfcA.transceive. A PUF tag's UID starts with 0x3C. Replaces the earlier
	 * tag with the same UID.
	 */
	public static Tag tag(byte[] uid, String secret) {
		TAGS.put(Arrays.toString(uid), new PufTagStandIn(uid, secret));
		Bundle extras = new Bundle();
		extras.putShort(NfcA.EXTRA_SAK, (short) 0x00);
		extras.putByteArray(NfcA.EXTRA_ATQA, new byte[] { 0x44, 0x00 });
		return Tag.createMockTag(uid, new int[] { TagTechnology.NFC_A }, new Bundle[] { extras }, 0L);
	}

	/** The tag with that UID, or null when none was handed out */
	static PufTagStandIn get(byte[] uid) {
		return TAGS.get(Arrays.toString(uid));
	}

	/**
	 * One NfcA command: READ gives 16 bytes from the block on, WRITE stores one block and
	 * answers ACK (0x0A). Anything else is refused as the NFC stack does, with an IOException.
	 */
	synchronized byte[] transceive(byte[] command) throws IOException {
		int block = command.length > 1 ? command[1] & 0xFF : 0;
		if (command.length == 2 && command[0] == (byte) 0x30) {
			if (block == 0xC0) {
				byte[] response = response();
				return Arrays.copyOfRange(response, part % 4 * 16, part % 4 * 16 + 16);
			}
			byte[] data = new byte[16];
			for (int i = 0; i < 16; i++) {
				data[i] = memory[(block * 4 + i) % memory.length];
			}
			return data;
		}
		if (command.length == 6 && command[0] == (byte) 0xA2) {
			System.arraycopy(command, 2, memory, block * 4, 4);
			if (block == 0xD0 || block == 0xD1) {
				part = 0;
			} else if (block == 0xD3) {
				part++;
			}
			return new byte[] { 0x0A };
		}
		throw new IOException("Transceive failed");
	}

	/** SHA-512 of the secret's UTF-8 bytes and the 8-byte challenge of blocks 0xD0/0xD1 */
	private byte[] response() {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-512");
			digest.update(secret.getBytes(StandardCharsets.UTF_8));
			digest.update(memory, 0xD0 * 4, 8);
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Stand-in for the NFC service behind android.nfc.tech.BasicTagTechnology (NfcA and the other
 * tag technologies): a Robolectric shadow, named in robolectric.properties, that connects to,
 * transceives with and closes the PufTagStandIn whose UID is the Tag's id.
 */
package standin.nfc;

import android.nfc.tech.TagTechnology;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class ShadowBasicTagTechnology {
	@RealObject
	private TagTechnology realTech;
	private boolean connected;

	/** Fails as a tag out of reach does when no stand-in has the Tag's id */
	@Implementation
	protected void connect() throws IOException {
		if (PufTagStandIn.get(realTech.getTag().getId()) == null) {
			throw new IOException();
		}
		connected = true;
	}

	@Implementation
	protected byte[] transceive(byte[] data, boolean raw) throws IOException {
		if (!connected) {
			throw new IllegalStateException("Call connect() first!");
		}
		return PufTagStandIn.get(realTech.getTag().getId()).transceive(data);
	}

	/** Ends this connection; the tag stays in reach */
	@Implementation
	protected void close() {
		connected = false;
	}
}

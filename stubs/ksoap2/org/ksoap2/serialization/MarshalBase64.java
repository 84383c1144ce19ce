/*
 * Stand-in for ksoap2-android's MarshalBase64. The library maps byte[] properties to base64
 * text; the stand-in's envelope writes every property as its text, and no caller sends byte[],
 * so registering has nothing to add.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
	}
}

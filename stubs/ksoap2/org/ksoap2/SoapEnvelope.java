/*
 * Stand-in for the ksoap2-android library (not served by any registry here): only the members
 * that cn.valnotia.soap calls. Written from those callers.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	/** Only SOAP 1.1 (VER10) is written, so the version is not kept. */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}

/*
 * Performs the single SOAP round trip that every other class here relies on. It wraps the prepared
 * request in a SOAP 1.0 envelope in .NET style and registers base64 marshalling. It then posts the
 * envelope to BaseURL.URL with the action NAMESPACE plus the method name. It returns either the
 * whole response body or just the envelope's response value.
 */
package cn.valnotia.soap;

import cn.valnotia.base.BaseURL;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceCall {
	public static Object call(boolean bodyIn, String webMethod,
			SoapObject request) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// Registering MarshalBase64 lets byte-array properties be written as base64 text.
		new MarshalBase64().register(envelope); // serialization
		HttpTransportSE httpTransport = new HttpTransportSE(BaseURL.URL);
		// With debug on, the transport keeps copies of the request and response XML.
		httpTransport.debug = true;
		// The SOAP action is the namespace joined directly to the method name, with no separator
		// added here. So NAMESPACE must end in whatever separator the service expects.
		httpTransport.call(BaseURL.NAMESPACE + webMethod, envelope);
		// Every caller shown passes true and reads the "<method>Result" child from the body, while
		// false would return only the envelope's response value.
		if (bodyIn == false) {
			return envelope.getResponse();
		} else {
			return envelope.bodyIn;
		}

	}
}

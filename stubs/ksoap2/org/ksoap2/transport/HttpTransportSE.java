/*
 * Stand-in for ksoap2-android's HttpTransportSE: POSTs the envelope to the service URL with the
 * SOAPAction header and parses the reply into envelope.bodyIn.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private final String url;
	/**
	 * debug is never read in this stub, unlike ksoap2, where setting it keeps the request and
	 * response text in requestDump and responseDump.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
		String request = soap.write();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(request.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// A SOAP fault comes back as 500 with an envelope; any other error has none.
			InputStream in = status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			if (in == null || (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR)) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
			soap.parse(parser);
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}

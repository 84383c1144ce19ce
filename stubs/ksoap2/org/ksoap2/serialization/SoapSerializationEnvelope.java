/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes bodyOut as a SOAP 1.1 request
 * and reads a response body into nested SoapObjects.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of the response element. */
	public Object getResponse() throws IOException {
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/** The request: parameters as child elements in the method's namespace. */
	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append('<').append(request.name).append(" xmlns=\"").append(request.namespace).append("\">");
		for (int i = 0; i < request.names.size(); i++) {
			String name = request.names.get(i);
			Object value = request.values.get(i);
			sb.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString()))
					.append("</").append(name).append('>');
		}
		sb.append("</").append(request.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/** Reads the envelope; the parser stands before its first tag. A Fault throws. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
				parser.nextTag();
				String name = parser.getName();
				Object body = readValue(parser, parser.getNamespace(), name);
				if ("Fault".equals(name)) {
					// A fault is thrown as a plain IOException carrying the body's text, unlike
					// ksoap2, which throws a SoapFault, its IOException subclass holding the
					// fault's fields.
					throw new IOException("SOAP fault: " + body);
				}
				bodyIn = body instanceof SoapObject ? body : new SoapObject(parser.getNamespace(), name);
				return;
			}
		}
		throw new XmlPullParserException("no SOAP body");
	}

	/**
	 * The element the parser stands on: with child elements, a SoapObject of that name holding
	 * them; with text only, the text; empty, an empty SoapObject named anyType.
	 */
	private static Object readValue(XmlPullParser parser, String namespace, String objectName)
			throws IOException, XmlPullParserException {
		SoapObject nested = null;
		StringBuilder text = new StringBuilder();
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
			if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (nested == null) {
					nested = new SoapObject(namespace, objectName);
				}
				String name = parser.getName();
				nested.addProperty(name, readValue(parser, namespace, "anyType"));
			}
		}
		if (nested != null) {
			return nested;
		}
		// Text comes back as a String, unlike ksoap2, which gives a SoapPrimitive whose toString
		// is the text.
		return text.length() > 0 ? text.toString() : new SoapObject(namespace, "anyType");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

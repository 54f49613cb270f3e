// Stand-in for the ksoap2 library, written for this app: only the members it calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** Posts a SOAP 1.1 envelope over HttpURLConnection and reads a .NET (ASMX) style reply. */
public class HttpTransportSE {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;
	private final int timeout;
	/** Kept for the callers; this stand-in logs nothing. */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends envelope.bodyOut (a SoapObject) and puts the text of the reply's first
	 * Body/XxxResponse/XxxResult element into envelope.bodyIn as a SoapPrimitive (null without one).
	 * A Fault or a status other than 200 throws IOException; a malformed reply XmlPullParserException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		envelope.bodyIn = null;
		byte[] request = request((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int status;
		byte[] reply;
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			reply = in == null ? new byte[0] : readAll(in);
		} finally {
			conn.disconnect();
		}
		String result;
		try {
			result = parse(reply);
		} catch (XmlPullParserException e) {
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + status);
			throw e;
		}
		if (status != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + status);
		envelope.bodyIn = result == null ? null : new SoapPrimitive(result);
	}

	private static String request(SoapObject so) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\">")
				.append("<soap:Body><").append(so.getName()).append(" xmlns=\"")
				.append(escape(so.getNamespace())).append("\">");
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < so.getPropertyCount(); i++) {
			so.getPropertyInfo(i, info);
			Object value = so.getProperty(i);
			sb.append('<').append(info.name).append('>');
			if (value != null)
				sb.append(escape(String.valueOf(value)));
			sb.append("</").append(info.name).append('>');
		}
		sb.append("</").append(so.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) != -1)
				bos.write(buf, 0, n);
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}

	/** Returns the result text, or null when Body/XxxResponse has no child; a Fault throws IOException. */
	private static String parse(byte[] reply) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(new ByteArrayInputStream(reply), null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		// Skips a Header, if any, up to Body.
		while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName()))
			skip(p);
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		if (p.nextTag() != XmlPullParser.START_TAG)
			return null;
		if ("Fault".equals(p.getName())) {
			String fault = "SOAP Fault";
			while (p.nextTag() == XmlPullParser.START_TAG) {
				if ("faultstring".equals(p.getName()))
					fault = text(p);
				else
					skip(p);
			}
			// Only the faultstring survives, inside a plain IOException; ksoap2 itself throws a
			// SoapFault, an IOException subclass that also keeps the faultcode and detail.
			throw new IOException(fault);
		}
		if (p.nextTag() != XmlPullParser.START_TAG)
			return null;
		// Only the first child of XxxResponse is read, and a result with nested elements comes
		// back as their texts run together; ksoap2 would parse such a result into a SoapObject.
		return text(p);
	}

	/** The text of the current element (entities resolved, CDATA included); ends on its END_TAG. */
	private static String text(XmlPullParser p) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder();
		int depth = p.getDepth();
		int type;
		while ((type = p.next()) != XmlPullParser.END_TAG || p.getDepth() > depth) {
			if (type == XmlPullParser.TEXT)
				sb.append(p.getText());
			else if (type == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("unexpected end of document", p, null);
		}
		return sb.toString();
	}

	private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = p.getDepth();
		int type;
		while ((type = p.next()) != XmlPullParser.END_TAG || p.getDepth() > depth) {
			if (type == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("unexpected end of document", p, null);
		}
	}
}

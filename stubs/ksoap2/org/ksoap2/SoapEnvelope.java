// Stand-in for the ksoap2 library, written for this app: only the members it calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	/** The request; WebService first assigns its transport here, then the SoapObject. */
	public Object bodyOut;
	/** The result HttpTransportSE.call parsed: a SoapPrimitive, or null. */
	public Object bodyIn;
	public int version;

	/**
	 * Only stores the version; ksoap2 also picks the envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}

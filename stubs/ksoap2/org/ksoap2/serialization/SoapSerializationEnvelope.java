// Stand-in for the ksoap2 library, written for this app: only the members it calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style (parameters in the method's namespace); the only style this stand-in writes. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the reply's XxxResult element as a SoapPrimitive, or null when it had none. */
	public Object getResponse() {
		// Returns bodyIn as it is; ksoap2 unwraps it and may throw SoapFault.
		return bodyIn;
	}
}

/*
 * A serializable pair of an attribute array and a WSDL endpoint string. DataStoreHandler treats
 * the trimmed endpoint as the service's identity when publishing, and the exact string when
 * removing.
 */
package at.ac.garlario.iss.registry;

import java.io.Serializable;

public class ServiceDescription implements Serializable
{
	private Attribute[] attributes;
	private String wsdlEndpoint;
	
	public ServiceDescription()
	{
		wsdlEndpoint = null;
	
		attributes = null;
	}

	public ServiceDescription(Attribute[] attributes, String wsdlEndpoint)
	{
		this.attributes = attributes;
		this.wsdlEndpoint = wsdlEndpoint;
	}
	
	public Attribute[] getAttributes()
	{
		return attributes;
	}
	
	public void setAttributes(Attribute[] attributes)
	{
		this.attributes = attributes;
	}
	
	public String getWsdlEndpoint()
	{
		return wsdlEndpoint;
	}

	public void setWsdlEndpoint(String wsdlEndpoint)
	{
		this.wsdlEndpoint = wsdlEndpoint;
	}
}

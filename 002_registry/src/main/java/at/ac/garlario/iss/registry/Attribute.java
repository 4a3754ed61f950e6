package at.ac.garlario.iss.registry;

import java.io.Serializable;

/**
 * A name and a value that annotate a published service, or that a query asks for. It is kept
 * inside each ServiceDescription in the data file.
 */
public class Attribute implements Serializable
{
	private String name;
	private String value;

	public Attribute(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}

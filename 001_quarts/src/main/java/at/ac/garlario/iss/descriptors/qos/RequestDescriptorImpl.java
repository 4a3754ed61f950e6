/*
 * Converts the performance parameters of a resource request between a name-to-value map and an XML
 * document. The parsing constructor fills the map from every performance-parameter element under
 * the root, and toString builds a fresh DOM from the map and serializes it. Parsed values are
 * stored as given, without trimming. A later value for the same name replaces an earlier one,
 * whether it comes from the setter or from a repeated element.
 */
package at.ac.garlario.iss.descriptors.qos;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A resource request with its performance parameters, written and read as
 * <request-descriptor><performance-parameter name="PX">192</performance-parameter>...</request-descriptor>
 */
public class RequestDescriptorImpl
{
	/**
	 * LinkedHashMap keeps insertion order, so toString writes the parameters in the order they
	 * were first set. Setting an existing name again changes its value but keeps its place.
	 */
	private Map<String, String> parameters = new LinkedHashMap<String, String>();

	public RequestDescriptorImpl()
	{
	}

	/** Reads the performance parameters of a request descriptor given as XML */
	public RequestDescriptorImpl(String requestDescriptor)
	{
		Element root;
		try
		{
			// Any parser configuration or parse failure ends as IllegalArgumentException,
			// including text that is not XML at all, such as "PX=192".
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(requestDescriptor))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("The request descriptor can not be read", e);
		}
		// A well-formed document with another root, such as <machine-descriptor/>, is rejected
		// here rather than read as having no parameters.
		if (!root.getTagName().equals("request-descriptor"))
		{
			throw new IllegalArgumentException("Not a request descriptor: <" + root.getTagName() + ">");
		}
		// getElementsByTagName matches performance-parameter elements at any depth below the root,
		// not only its direct children.
		NodeList list = root.getElementsByTagName("performance-parameter");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element parameter = (Element) list.item(i);
			setPerformanceParameter(parameter.getAttribute("name"), parameter.getTextContent());
		}
	}

	public void setPerformanceParameter(String name, String value)
	{
		parameters.put(name, value);
	}

	/** Returns the value of the parameter, or null when it is absent */
	public String getPerformanceParameter(String name)
	{
		return parameters.get(name);
	}

	/** Returns the descriptor as XML */
	public String toString()
	{
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("request-descriptor");
			document.appendChild(root);
			for (Map.Entry<String, String> entry : parameters.entrySet())
			{
				Element parameter = document.createElement("performance-parameter");
				parameter.setAttribute("name", entry.getKey());
				// The raw text is stored and the transformer escapes characters such as < and & on
				// output, so such values parse back unchanged.
				parameter.setTextContent(entry.getValue());
				root.appendChild(parameter);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Without this property the output would start with an <?xml ...?> declaration before
			// the root tag.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("The request descriptor can not be written", e);
		}
	}
}

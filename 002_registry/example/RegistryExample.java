import at.ac.garlario.iss.registry.Attribute;
import at.ac.garlario.iss.registry.Registry;
import at.ac.garlario.iss.registry.RegistryImpl;
import at.ac.garlario.iss.registry.ServiceDescription;
import java.util.Vector;

/**
 * Publishes two services, queries them by a plain attribute and by a MIN_ bound, and removes them
 * again, so that it can run again on the same data file.
 */
public class RegistryExample
{
	public static void main(String[] args) throws Exception
	{
		Registry registry = new RegistryImpl();

		registry.publishService(new ServiceDescription(new Attribute[] {
			new Attribute("type", "simulation"), new Attribute("cpu", "8") }, "http://localhost:8080/small?wsdl"));
		registry.publishService(new ServiceDescription(new Attribute[] {
			new Attribute("type", "simulation"), new Attribute("cpu", "64") }, "http://localhost:8080/large?wsdl"));

		print("type=simulation", registry.query(new Attribute[] { new Attribute("type", "simulation") }));
		print("MIN_cpu=16", registry.query(new Attribute[] { new Attribute("MIN_cpu", "16") }));

		registry.removeService("http://localhost:8080/small?wsdl");
		registry.removeService("http://localhost:8080/large?wsdl");
		print("after removing both", registry.query(null));
	}

	private static void print(String query, Vector services)
	{
		System.out.println(query + ": " + services.size() + " service(s)");
		for (int i = 0; i < services.size(); i++)
		{
			System.out.println("  " + ((ServiceDescription) services.get(i)).getWsdlEndpoint());
		}
	}
}

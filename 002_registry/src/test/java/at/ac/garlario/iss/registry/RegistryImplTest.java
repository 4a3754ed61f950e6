/*
 * Tests RegistryImpl through the Registry interface, with each test pointing the
 * iss.registry.dbFile property at its own empty file in a temporary folder. It covers publishing,
 * finding, persistence across instances, removal, how query values and MIN_/MAX_ bounds match, and
 * rejected input. Query results are reduced to endpoint lists, so assertions can compare them as
 * text.
 */
package at.ac.garlario.iss.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistryImplTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Registry registry;

	@Before
	public void setUp() throws Exception
	{
		// The property is set before the RegistryImpl is constructed. Each test starts from a new,
		// empty file.
		System.setProperty("iss.registry.dbFile", folder.newFile("registry.dbFile").getPath());
		registry = new RegistryImpl();
	}

	@After
	public void tearDown()
	{
		// The property is cleared so that its value does not carry over into other tests in the
		// same JVM.
		System.clearProperty("iss.registry.dbFile");
	}

	private static ServiceDescription service(String endpoint, String cpu)
	{
		return new ServiceDescription(new Attribute[] {
			new Attribute("type", "simulation"), new Attribute("cpu", cpu) }, endpoint);
	}

	private static Attribute[] query(String name, String value)
	{
		return new Attribute[] { new Attribute(name, value) };
	}

	private Vector endpoints(Attribute[] attributes) throws RemoteException
	{
		Vector found = registry.query(attributes);
		Vector endpoints = new Vector();
		for (int i = 0; i < found.size(); i++)
		{
			endpoints.add(((ServiceDescription) found.get(i)).getWsdlEndpoint());
		}
		return endpoints;
	}

	@Test
	public void publishedServiceIsFoundUntilRemoved() throws Exception
	{
		registry.publishService(service("http://a?wsdl", "8"));

		assertEquals(1, endpoints(query("type", "simulation")).size());
		// A fresh instance must still find the service, so publishing has to reach persistent
		// state and not only the first object.
		registry = new RegistryImpl();
		assertEquals("http://a?wsdl", endpoints(query("type", "simulation")).get(0));

		registry.removeService("http://a?wsdl");
		// A null query is expected to return every published service, which after removal means
		// none.
		assertEquals(0, endpoints(null).size());
	}

	@Test
	public void queryMatchesTrimmedValuesAndBounds() throws Exception
	{
		registry.publishService(service("http://small?wsdl", "8"));
		registry.publishService(service("http://large?wsdl", "64"));

		// The test expects the query value to be trimmed, so " simulation " matches, and expects
		// whole-value matching, so "sim" does not.
		assertEquals(2, endpoints(query("type", " simulation ")).size());
		assertEquals(0, endpoints(query("type", "sim")).size());
		// With cpu values 8 and 64, MIN_cpu 16 should keep only 64 and MAX_cpu 16 only 8. Combined
		// with type=simulation, each attribute must match.
		assertEquals("[http://large?wsdl]", endpoints(query("MIN_cpu", "16")).toString());
		assertEquals("[http://small?wsdl]", endpoints(query("MAX_cpu", "16")).toString());
		assertEquals("[http://small?wsdl]", endpoints(new Attribute[] {
			new Attribute("MAX_cpu", "16"), new Attribute("type", "simulation") }).toString());
		assertEquals(2, endpoints(null).size());
	}

	@Test
	public void rejectedInputThrowsAndStoresNothing() throws Exception
	{
		registry.publishService(service("http://a?wsdl", "8"));

		// The test expects an endpoint that differs from a published one only by surrounding
		// spaces to be rejected.
		assertRejected(() -> registry.publishService(service(" http://a?wsdl ", "16")));
		assertRejected(() -> registry.publishService(service("http://b?wsdl", " ")));
		assertRejected(() -> registry.query(query(null, "simulation")));
		assertRejected(() -> registry.query(query("MIN_cpu", "many")));
		assertRejected(() -> registry.removeService("http://b?wsdl"));

		// After all five rejected calls, only the first service may remain stored.
		assertEquals("[http://a?wsdl]", endpoints(null).toString());
	}

	/**
	 * Runnable cannot throw the checked RemoteException, so the lambdas need this interface.
	 */
	private interface Call
	{
		void run() throws RemoteException;
	}

	private static void assertRejected(Call call)
	{
		try
		{
			call.run();
			// fail throws an AssertionError, which this catch does not catch, so a call that does
			// not throw fails the test.
			fail("RemoteException expected");
		}
		catch (RemoteException expected)
		{
		}
	}
}

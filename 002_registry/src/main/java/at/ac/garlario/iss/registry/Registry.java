package at.ac.garlario.iss.registry;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * These are the registry operations, with services identified by their WSDL endpoint. Rejected
 * input and failed lookups are reported as RemoteException.
 */
public interface Registry
{
	/** Finds a list of appropriate service according to the attributes
	 *
	 *@param attributes: list with attributes for service annotation
	 */
	public Vector query(Attribute[] attributes) throws RemoteException;


	/**Publishes a service in the current registry
	 *
	 *@param service: service description including attribute list and endpoint
	 */
	public void publishService(ServiceDescription service) throws RemoteException;
	
	
	/** Unregister the specified service from the registry
	 *
	 *@param serviceURI: endpoint of the service to be unregistered
	 */
	public void removeService(String serviceURI) throws RemoteException;

}

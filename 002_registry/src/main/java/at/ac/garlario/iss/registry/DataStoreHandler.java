/*
 * Handles the storage side of the registry: querying, publishing and removing service
 * descriptions, which a DataStore keeps as a Vector. Each operation first loads the full list from
 * the data store into storeOfData and works on it in memory. A change writes the whole list back
 * with store. A query matches every request attribute against a service's attributes, and a MIN_
 * or MAX_ name prefix turns that check into an integer lower or upper bound. Invalid input is
 * logged as a warning and reported by throwing RemoteException.
 */
package at.ac.garlario.iss.registry;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataStoreHandler 
{
	private DataStore dataStore;
	/**
	 * Holds the most recently loaded service list. Every method reloads it from dataStore before
	 * use, so its earlier contents never affect a result.
	 */
	private Vector storeOfData = new Vector();

	/**
	 * Static, so all instances share it. Each constructor reassigns it to the same named logger,
	 * and RegistryImpl configures that logger's handlers.
	 */
	private static Logger logger = null;
	
	public DataStoreHandler()
	{
		this.logger = Logger.getLogger("logging.registry");
		dataStore = new DataStore();
	}
	
	/**
	 * Hands the given path to the DataStore constructor; RegistryImpl creates the handler through
	 * this constructor.
	 */
	public DataStoreHandler(String dataFile)
	{
		this.logger = Logger.getLogger("logging.registry");
		dataStore = new DataStore(dataFile);
	}
	
	/** Finds a list of appropriate service according to the attributes
	 *
	 *@param attribute: list with attributes for service annotation
	 */
	public Vector inquiry(Attribute[] attribute) throws java.rmi.RemoteException
	{
		Vector foundServices = new Vector();
		String compName, compValue;
		Attribute[] serviceAttributes;
		ServiceDescription tempService;
		int index;
		boolean found, minFlag, maxFlag;
		
		minFlag = false;
		maxFlag = false;

		// A null array means no filter: the loaded list is returned as is, the same Vector object
		// now held in storeOfData.
		if (attribute == null)
		{
		   logger.log(Level.INFO,"take all published services!\n");
		   storeOfData = dataStore.load(); 
		   return storeOfData;
		}
		logger.log(Level.INFO,"take services with the following attributes:\n");
		
		// Names are checked before anything is loaded, so a null or blank name fails the whole
		// query even if no service would ever reach that attribute.
		for (int count=0; count < attribute.length; count++)
		{
			logger.log(Level.INFO, "NAME - " + attribute[count].getName()+", VALUE - "+attribute[count].getValue()+"\n");
			if (attribute[count].getName() == null)
			{
				logger.log(Level.WARNING,"DB-WARNING: This query can not be performed. The name of the attribute can not be null!\n");
				throw new RemoteException("DB-WARNING: This query can not be performed."+
					           		   " The name of the attribute can not be null!\n");
			}
			else if (attribute[count].getName().trim().equals(""))
			{
				logger.log(Level.WARNING, "DB-WARNING: This query can not be performed."+ 
					   " There is an attribute with unspecified name!\n");
				throw new RemoteException("DB-WARNING: This query can not be performed."+
					           		   " There is an attribute with unspecified name!\n");
			}
		}//for all query attributes
			
		storeOfData = dataStore.load();
		Enumeration e = storeOfData.elements();
				
		while (e.hasMoreElements()) //just compare every published service with the query attributes
		{
			tempService = (ServiceDescription) e.nextElement();
			found = true;
			//if every attribute of query matches with the 1ly attribute
			//of every service in the registry the service will be added
			//to the returned list "foundServices"
			for (int i=0; found && i < attribute.length; i++) 
			{
				serviceAttributes = tempService.getAttributes();
				compName = attribute[i].getName().trim();
				compValue = attribute[i].getValue();
				
				found = false;
				index = 0;
					
				// The prefix is stripped and remembered in a flag, e.g. MIN_ memory becomes memory
				// with minFlag set. Both flags are cleared again after each query attribute.
				if (compName.startsWith("MIN_"))
				{
					minFlag = true;
					compName = compName.substring(4).trim();
				}
				else if (compName.startsWith("MAX_"))
				{
					maxFlag = true;
					compName = compName.substring(4).trim();
				}
													
				// A service without attributes satisfies no query attribute, so it is never
				// returned for a non-empty query.
				if (serviceAttributes != null)
				{
					while (!found && index < serviceAttributes.length)
					{
						// A name that was only a prefix, such as MAX_, is empty at this point. It
						// is rejected only once a service with at least one attribute is reached.
						if (compName.equals(""))
						{
							logger.log(Level.WARNING, "DB-WARNING: This query can not be performed."+ 
										" There is an attribute with unspecified name!\n");
							throw new RemoteException("DB-WARNING: This query can not be performed."+
								           		   " There is an attribute with unspecified name!\n");
						}
						else if (serviceAttributes[index].getName().equals(compName))
						{
							// A null query value matches any value of an attribute with that name,
							// but a MIN_ or MAX_ bound needs a number to compare against.
							if (compValue == null)
							{
								if (minFlag || maxFlag)
								{
									logger.log(Level.WARNING, "DB-WARNING: The query attribute value is not specified!\n");
									throw new RemoteException("DB-WARNING: The query attribute value"+
												           		" is not specified!\n");
								}
								else
								{ 
									found = true;
									break;
								}
							}
							//check the specification of query attribute
							if (minFlag || maxFlag)
							{
								try
								{
									// The bound is validated separately from the comparison below.
									// A bad bound throws, while a non-numeric service value below
									// is only logged and counts as no match.
									Integer.parseInt(compValue.trim());
								}
								catch(NumberFormatException nfException)
								{
									logger.log(Level.WARNING, "DB-WARNING: The query attributes "+
											"are incorrect specified!\n");
									throw new RemoteException("DB-WARNING: The query attributes "+
												           		"are incorrect specified!\n");
								}
							} 
							//compare the values
							try
							{
								// Example: MIN_cpu=4 accepts a service with cpu=8 because 8 >= 4,
								// and MAX_price=10 rejects price=12 because 12 > 10. Plain
								// attributes compare the service value exactly with the trimmed
								// query value. The service value itself is never trimmed, so " 8"
								// fails to parse.
								if (minFlag) 
								{
									if (Integer.parseInt(serviceAttributes[index].getValue()) 
										>= Integer.parseInt(compValue.trim()))
										found = true;
								}
								else if (maxFlag)
								{
									if (Integer.parseInt(serviceAttributes[index].getValue()) 
										<= Integer.parseInt(compValue.trim()))
										found = true;
								}
								else
								{
									if ((serviceAttributes[index].getValue()).equals(compValue.trim()))
										found = true;
								}
							}
							catch (NumberFormatException nfException)
							{
								//incorrect value of the service's attribute
								logger.log(Level.WARNING, "DB-WARNING: a published service has a differnt type "+
										"of attribute's value: found String, required int\n");
							}
						}//value-comparing
						// Scanning continues through the service's attributes until one matches,
						// so if names repeat, any single satisfying entry is enough.
						index++;
					}//while. cycle for every attribute in the service
				}//if is there at least one service's attribute
						
				minFlag = false;
				maxFlag = false;	
			}//every query attribute
					
			if (found) //if every attribute has been "found" in service, than add "service" to the result list 
			{
				foundServices.add(tempService);
			}
		}//cycle for all published services
		
		return foundServices;
	}//inquiry 


	/**Publishes a service in the current registry
	 *@param service: service description including attribute list and endpoint
	 */
	public void register(ServiceDescription service) throws java.rmi.RemoteException
	{
		ServiceDescription tempService;
		boolean isRegistered = false;
		boolean checkService; 
		Enumeration enumeration;
		int count = 0;
		Attribute[] checkAttributes;
		
		checkService = true;
		
		if (service == null || service.getWsdlEndpoint() == null)
		{
			logger.log(Level.WARNING, "DB-WARNING: The specified service is incorrect!\n");
		   
			throw new RemoteException("DB-WARNING: The specified service is incorrect!\n");
		}
		// check the correctness of the endpoint
		else if (service.getWsdlEndpoint().trim().equals(""))
		{ 
			// A blank endpoint raises no exception. With checkService false the method skips the
			// attribute checks and the storage step and returns quietly.
			checkService = false;
		}
		
		// check the correctness of the service attributes
			checkAttributes = service.getAttributes();
			// Every attribute needs a non-blank name and a non-blank value. The first violation
			// throws, so nothing is loaded or stored.
			if (checkAttributes != null)
			{
				while ((checkService) && (count < checkAttributes.length))
				{
					if (checkAttributes[count].getName() == null)
					{ 
						checkService = false;
						logger.log(Level.WARNING, 
							"DB-WARNING: The publishing can not be performed."+
							"The service has an attribute with name null!\n");
				   		throw new RemoteException("DB-WARNING: The publishing can not be performed.The"+
					   		           " service has an attribute with name null!\n");
					}
		   			else if (checkAttributes[count].getName().trim().equals(""))
		   			{
						checkService = false;
		   				logger.log(Level.WARNING, 
		   					"DB-WARNING: The publishing can not be performed."+
		   					"The service has an attribute with incorrect name!\n");
			   			throw new RemoteException("DB-WARNING: The publishing can not be performed."+
				   	                   "The service has an attribute with incorrect name!\n");
		   			}
		   			if (checkAttributes[count].getValue() == null)
		   			{
						checkService = false;
		   				logger.log(Level.WARNING, 
		   					"DB-WARNING: The publishing can not be performed."+
		   					"The service has an attribute with value null!\n");
			   			throw new RemoteException("DB-WARNING: The publishing can not be performed."+
	   		           "The service has an attribute with value null!\n");
		   			}
		   			else if (checkAttributes[count].getValue().trim().equals(""))
		   			{
						checkService = false;
		   				logger.log(Level.WARNING,
		   					"DB-WARNING: The publishing can not be performed."+
		   					"The service has an attribute with incorrect value!\n");
			   			throw new RemoteException("DB-WARNING: The publishing can not be performed."+
		   		                "The service has an attribute with incorrect value!\n");
		   			}
		   			count++;
				}
			}
			
			if (checkService)
			{
				// The list is reloaded here so the duplicate check runs against what the data
				// store currently returns.
				storeOfData = dataStore.load();
				//if the registry is empty
			   	if (storeOfData.size() == 0)
			   	{
			   		storeOfData.add(service);
			   		dataStore.store(storeOfData);
					logger.log(Level.INFO, "The specified service("+service.getWsdlEndpoint()+ ") has been published!\n");
				}
			 	else
			 	{

				   	// Both endpoints are trimmed before comparing, so an endpoint that differs
				   	// only in surrounding whitespace counts as already published and throws.
				   	enumeration = storeOfData.elements(); 
					while ((!isRegistered) && enumeration.hasMoreElements())
					{
						tempService = (ServiceDescription) enumeration.nextElement();
						if (service.getWsdlEndpoint() == null)
						{
							isRegistered = true;
							logger.log(Level.WARNING, 
								"DB-WARNING: The publishing can not be performed. "+
								"The service is incorrect specified: wsdlEndpoint can not be null!");
							throw new RemoteException("DB-WARNING: The publishing can not be performed."+
								 			           "The service is incorrect specified: "+
								 			           "wsdlEndpoint can not be null!\n");
						}
						else if ((service.getWsdlEndpoint().trim()).equals(tempService.getWsdlEndpoint().trim()))
						{
							isRegistered = true;
							logger.log(Level.WARNING, "DB-WARNING: The specified service("+
								 			              service.getWsdlEndpoint().trim()+
								 			              ") is already published!\n");
							throw new RemoteException("DB-WARNING: The specified service("+
								 			              service.getWsdlEndpoint().trim()+
								 			              ") is already published!\n");
						}
					}
					// Reached only when no duplicate was found: the service is appended and the
					// whole list is written back.
					if (!isRegistered)
					{
						 storeOfData.add(service);
				   		 dataStore.store(storeOfData);
						 logger.log(Level.INFO, "The specified service("+service.getWsdlEndpoint()+
						 							") has been published!\n");
					}
				}
			}//if(checkService)
	}//	end_of_register 
	
	
	/** Unregister the specified service from the current registry
	 *
	 *@param serviceURI: endpoint of the service to be unregistered
	 */
	public void unregister(String serviceURI) throws java.rmi.RemoteException
	{
		ServiceDescription tempService;
		boolean deleted = false;
		
		// A null or blank URI is ignored and raises no exception.
		if ((serviceURI != null) && (!serviceURI.trim().equals("")))
		{
			storeOfData = dataStore.load();
		
			Enumeration enumeration = storeOfData.elements(); 
			while ((!deleted) && enumeration.hasMoreElements())
			{
				tempService = (ServiceDescription) enumeration.nextElement();
				// Unlike register, this comparison is exact with no trimming, so a URI with extra
				// spaces does not find the stored service and ends in the not-found exception.
				if (serviceURI.equals(tempService.getWsdlEndpoint()))
				{
					// Setting deleted ends the loop right after the removal, so the enumeration is
					// not advanced over the changed Vector and only the first matching entry is
					// removed.
					storeOfData.remove(tempService);
					deleted=true;
					dataStore.store(storeOfData);
					logger.log(Level.INFO, "The specified service("+serviceURI+
			 				     ") has been removed!\n");
				}
			}
			if (!deleted) 
			{
				logger.log(Level.WARNING, "DB-WARNING: The specified service("+serviceURI+
					 					       ") does not exist in registry!\n");
				throw new RemoteException("DB-WARNING: The specified service("+
							               serviceURI+
							               ") does not exist in registry!\n");
			}
		}
	}//end_unregister_service

}//end_of_class

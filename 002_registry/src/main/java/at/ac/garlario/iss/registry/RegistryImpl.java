/*
 * Implements the Registry interface by passing each call to a DataStoreHandler after logging an
 * INFO line. The constructor first replaces the handlers of the logging.registry logger with an
 * optional file handler built from LogManager properties. Logger.getLogger returns the same object
 * for that name, so DataStoreHandler writes through these handlers too. The constructor then picks
 * the data file for the handler.
 */
package at.ac.garlario.iss.registry;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

public class RegistryImpl implements Registry
{
	private DataStoreHandler dataStoreHandler;
	private static Logger logger = null;
	
	public RegistryImpl() throws RemoteException
	{
		logger=Logger.getLogger("logging.registry");
	    init(logger);

		// The iss.registry.dbFile property is used only when File.canWrite is true for it, which
		// also requires the file to exist. Otherwise registry.dbFile in java.io.tmpdir is used.
		String issDBFile = System.getProperty("iss.registry.dbFile");
		if ((issDBFile == null) || (!new File(issDBFile).canWrite()))
		{ 
			issDBFile = new StringBuffer().append(System.getProperty("java.io.tmpdir"))
						.append(File.separatorChar).append("registry.dbFile").toString();
		}

		dataStoreHandler = new DataStoreHandler(issDBFile);
	}


	/** Finds a list of appropriate service according to the attributes
	 *
	 *@param attribute: list with attributes for service annotation
	 */
	public Vector query(Attribute[] attribute) throws RemoteException
	{
	   logger.log(Level.INFO, "find specified services\n");
	   
	   return dataStoreHandler.inquiry(attribute);
	}


	/**Publishes a service in the current registry
	 *@param service: service description including attribute list and endpoint
	 */
	public void publishService(ServiceDescription service) throws RemoteException
	{
	   logger.log(Level.INFO, "publish a service\n");
	   
	   dataStoreHandler.register(service);
	}
	
	
	/** Unregister the specified service from the current registry
	 *
	 *@param serviceURI: endpoint of the service to be unregistered
	 */
	public void removeService(String serviceURI) throws RemoteException
	{
	   logger.log(Level.INFO, "remove a service\n");

	   dataStoreHandler.unregister(serviceURI);
	}

	private void init(Logger fhLogger) throws java.rmi.RemoteException
	{
		String loggingNS, logFilePattern;
		int logFileLimit, logFileCount;
		LogManager logManager;
		FileHandler fileHandler;

		loggingNS = fhLogger.getName();

		logManager = LogManager.getLogManager();

		// default value
		String logDir = new String(new StringBuffer("..").append(File.separatorChar).append("logs").toString());
		// The default pattern is ../logs/logging.registry.log relative to the working directory.
		// It only appears in log messages, because a handler is created only when a .pattern
		// property exists.
		logFilePattern = new StringBuffer(logDir).append(File.separatorChar).append(loggingNS).append(".log").toString();

		// With a limit of 0, FileHandler does not rotate by size, and the count of 1 keeps a
		// single file.
		logFileLimit = 0;
		logFileCount = 1;


		// Clearing first means that constructing RegistryImpl more than once does not stack
		// duplicate handlers on the shared logger.
		removeAllLogHandlers(fhLogger);
		// The properties are read as the logger name plus .pattern, .limit and .count. A
		// non-integer limit or count throws NumberFormatException, which is caught below, and any
		// value set before the failure is kept.
		try{
			// Find the needed data
			if(logManager.getProperty(new StringBuffer(loggingNS).append(".pattern").toString()) != null) logFilePattern =
				logManager.getProperty(new StringBuffer(loggingNS).append(".pattern").toString());
			if(logManager.getProperty(new StringBuffer(loggingNS).append(".limit").toString()) != null) logFileLimit =
				Integer.parseInt(logManager.getProperty(new StringBuffer(loggingNS).append(".limit").toString()));
			if(logManager.getProperty(new StringBuffer(loggingNS).append(".count").toString()) != null) logFileCount =
				Integer.parseInt(logManager.getProperty(new StringBuffer(loggingNS).append(".count").toString()));
		}
		catch(Exception exception)
		{
			// report the values in use
			fhLogger.log(Level.CONFIG,"Not all specific settings for FileHandler of logger: "
				+loggingNS+" found! Using the following (defaults?):");
			fhLogger.log(Level.CONFIG,"Logging file pattern: "+logFilePattern);
			fhLogger.log(Level.CONFIG,"Logging file limit: "+logFileLimit);
			fhLogger.log(Level.CONFIG,"Logging file count: "+logFileCount);
		}
		try{
			if(logManager.getProperty(
			   new StringBuffer(loggingNS).append(".pattern").toString()
			   ) != null)
			{
				fhLogger.log(Level.FINEST,"The following file handler ("+
				logFilePattern+"/"+logFileLimit+"/"+logFileCount+"/true) will be added!\n");
				// The final true makes the handler append to an existing log file instead of
				// overwriting it.
				fileHandler = new FileHandler(logFilePattern,logFileLimit,logFileCount,true);
				// write plain text instead of XML
				if (fileHandler.getFormatter() instanceof XMLFormatter)
				{
					// FileHandler defaults to XMLFormatter unless configured otherwise, so this
					// switches the output to plain text.
					fileHandler.setFormatter(new SimpleFormatter());
				}
				fhLogger.addHandler(fileHandler);
			}
		}
		catch(IOException ioException)
		{
			// An I/O failure is only logged, so the registry still starts without file logging.
			fhLogger.log(Level.CONFIG,"FileHandler of logger: "+loggingNS+" throws an I/O exception!",ioException);
		}
	}

	//closes and removes all handlers of the logger
	private void removeAllLogHandlers(Logger tempLogger) throws java.rmi.RemoteException
	{
		Handler[] handlers;

		handlers = tempLogger.getHandlers();

		if((handlers != null) && (handlers.length>0))
		{
		   for(int count=0; count<handlers.length; count++)
		   {
			   // Each handler is closed before it is removed, which releases its output, such as
			   // an open log file.
			   handlers[count].close();
			   tempLogger.removeHandler(handlers[count]);
		   }
		}
	}
}

package at.ac.garlario.iss.registry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Keeps the whole list of ServiceDescriptions in one data file, written with Java serialization.
 * A missing or empty file is an empty registry.
 */
public class DataStore
{
	private File dataFile;

	/** Uses the default data file, "registry.dbFile" in java.io.tmpdir, as RegistryImpl does. */
	public DataStore()
	{
		this(new StringBuffer().append(System.getProperty("java.io.tmpdir"))
			.append(File.separatorChar).append("registry.dbFile").toString());
	}

	public DataStore(String dataFile)
	{
		this.dataFile = new File(dataFile);
	}

	/** Reads the list of published services from the data file */
	public Vector load() throws RemoteException
	{
		// length() is 0 for a missing file too
		if (dataFile.length() == 0)
		{
			return new Vector();
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dataFile)))
		{
			return (Vector) in.readObject();
		}
		catch (IOException | ClassNotFoundException exception)
		{
			throw new RemoteException("DB-ERROR: The data file ("+dataFile+") can not be read!\n", exception);
		}
	}

	/** Replaces the content of the data file with the list of published services */
	public void store(Vector services) throws RemoteException
	{
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataFile)))
		{
			out.writeObject(services);
		}
		catch (IOException ioException)
		{
			throw new RemoteException("DB-ERROR: The data file ("+dataFile+") can not be written!\n", ioException);
		}
	}
}

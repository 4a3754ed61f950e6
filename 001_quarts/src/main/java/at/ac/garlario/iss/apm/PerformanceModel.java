package at.ac.garlario.iss.apm;

/**
 * The interface through which grid middleware calls a performance model.
 */
public interface PerformanceModel
{
	/** Estimates the performance of a request on a machine
	 *
	 *@param resourceRequestDescriptor: request descriptor (XML) with the performance parameters
	 *@param machineDescriptor: machine descriptor (XML) with the number of nodes
	 *@return performance descriptor (XML) with runtime, memory and disc requirement
	 */
	public String getPerformanceEstimate(String resourceRequestDescriptor, String machineDescriptor);
}

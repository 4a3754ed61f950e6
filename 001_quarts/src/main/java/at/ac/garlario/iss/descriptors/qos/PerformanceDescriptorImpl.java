package at.ac.garlario.iss.descriptors.qos;

/**
 * The estimate of a performance model: runtime in seconds, memory and disc requirement in MB.
 */
public class PerformanceDescriptorImpl
{
	private double runtime;
	private int memoryRequirement;
	private int discRequirement;

	public void setRuntime(double runtime)
	{
		this.runtime = runtime;
	}

	public void setMemoryRequirement(int memoryRequirement)
	{
		this.memoryRequirement = memoryRequirement;
	}

	public void setDiscRequirement(int discRequirement)
	{
		this.discRequirement = discRequirement;
	}

	/** Returns the descriptor as XML */
	public String toString()
	{
		return new StringBuffer("<performance-descriptor>")
			.append("<runtime>").append(runtime).append("</runtime>")
			.append("<memory-requirement>").append(memoryRequirement).append("</memory-requirement>")
			.append("<disc-requirement>").append(discRequirement).append("</disc-requirement>")
			.append("</performance-descriptor>").toString();
	}
}

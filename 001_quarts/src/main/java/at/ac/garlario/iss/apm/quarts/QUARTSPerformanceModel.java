/*
 * Estimates a job's runtime, memory and disk needs on a machine, with the model arithmetic done by
 * native functions from a shared library. getPerformanceEstimate reads the node count from the
 * machine descriptor text and the grid sizes and options from the request descriptor. It takes a
 * user-given JOB_DURATION if there is one, and otherwise runs the native pre-processing or
 * processing runtime, checked against MAX_RUNTIME. Memory and disk come from native calls on every
 * path, and the filled descriptor is returned as a string.
 */
package at.ac.garlario.iss.apm.quarts;

import at.ac.garlario.iss.apm.PerformanceModel;
import at.ac.garlario.iss.descriptors.qos.PerformanceDescriptorImpl;
import at.ac.garlario.iss.descriptors.qos.RequestDescriptorImpl;

public class QUARTSPerformanceModel implements PerformanceModel
 {

  static { System.loadLibrary("PerformanceModel"); }
  /**
   * These are bound to the library loaded when the class initializes, so if that library cannot be
   * found, class initialization fails with UnsatisfiedLinkError before any estimate is made.
   */
  public native int maxdiskspace (int px, int py, int pz, int ix, int iy, int iz);
 
  public native int maxmemory (int px, int py, int pz, int n);
  public native int getruntimepre(int n, int px, int py, int pz, int ix, int iy, int iz);
  public native int getruntimepro(int n, int px, int py, int pz, int ix, int iy, int iz);
  public native int runtime(int n, int px, int py, int pz, int ix, int iy, int iz);
   
  /**
   * Takes the text after the first "<number-of-nodes>" up to the next "</", trims it and parses
   * it, so "<number-of-nodes> 32 </number-of-nodes>" yields 32; text that is not an integer throws
   * NumberFormatException.
   */
  private int getNumOfNodes(String machineDescriptor){    
    String searchstring = new String("<number-of-nodes>");
    String endsstring = new String("</");
    int q= machineDescriptor.indexOf(searchstring);
    machineDescriptor = machineDescriptor.substring(q+searchstring.length());
    int p=machineDescriptor.indexOf(endsstring);
    machineDescriptor=machineDescriptor.substring(0,p);
    machineDescriptor=machineDescriptor.trim();
    return Integer.parseInt(machineDescriptor);
  }
    
  public String getPerformanceEstimate(String resourceRequestDescriptor, String machineDescriptor)
  {
	
	int px = 0;
	int py = 0;
	int pz = 0;
	int ix = 0;
	int iy = 0;
	int iz = 0;
    // Zero means no duration was supplied, and an infinite max_runtime means no cap, so any
    // predicted runtime passes.
    double job_duration=0.0;
    double max_runtime=Double.POSITIVE_INFINITY;
    boolean preproc=false;
    
		  
	/* get number of nodes for p and i */
	int n = getNumOfNodes(machineDescriptor);
	 
    /* get px, py ,pz, ix, iy, iz, job_duration, max_runtime, preproc */
    RequestDescriptorImpl reqDes = new RequestDescriptorImpl(resourceRequestDescriptor);
    
    //Problem size for preProcessing & Processing    
    try{
      String temp=reqDes.getPerformanceParameter("JOB_DURATION");
      // The value is scaled by 60, so "2" becomes 120.0; a missing or malformed value leaves 0.0,
      // which later selects the native model.
      if (temp!=null) job_duration= (Double.parseDouble(temp))*60;
    }catch(NumberFormatException e){
      System.out.println("The input parameter JOB_DURATION is not a double value.  The default value of "+ job_duration+" will be used");
    }
    
    // Parsing stops at the first bad or absent value, since parseInt(null) also throws, and the
    // request is rejected.
    try {
      String temp=reqDes.getPerformanceParameter("PX");
  	px=Integer.parseInt(temp);
  	
  	temp=reqDes.getPerformanceParameter("PY");
  	py=Integer.parseInt(temp);
  	
  	temp=reqDes.getPerformanceParameter("PZ");
  	pz=Integer.parseInt(temp);

  	temp=reqDes.getPerformanceParameter("IX");
  	ix=Integer.parseInt(temp);
  	
  	temp=reqDes.getPerformanceParameter("IY");
  	iy=Integer.parseInt(temp);
  	
  	temp=reqDes.getPerformanceParameter("IZ");
	iz=Integer.parseInt(temp);
    }    
    catch(NumberFormatException e){
    	// Wrapping keeps the parse error as the cause while making the caller fail with an
    	// unchecked exception, so no estimate is returned.
    	throw new IllegalArgumentException("One of the input parameters(PX,PY,PZ,IX,IY,IZ) is not an integer value.", e);
    }
    
    try
    {
		String temp = reqDes.getPerformanceParameter("MAX_RUNTIME");
		if (temp != null)
			max_runtime = Double.parseDouble(temp);
		else
			System.out.println("The input parameter MAX_RUNTIME does not exist. The default value for MAX_RUNTIME is "+ max_runtime);
    }
    catch (NumberFormatException e)
    {
        System.out.println("The input parameter MAX_RUNTIME is not a double value! The default value for MAX_RUNTIME is "+ max_runtime);
    }
    
    // Boolean.valueOf gives true only for "true" in any letter case, so any other text selects the
    // processing branch.
    String temp=reqDes.getPerformanceParameter("PREPROC");
	if (temp != null)
		preproc = (Boolean.valueOf(temp)).booleanValue();
	else
		System.out.println("The input parameter PREPROC does not exist. The default value for PREPROC is "+ preproc);
  
	PerformanceDescriptorImpl est = new PerformanceDescriptorImpl();
	/* set job_duration */
	int runtime;
	// A positive duration skips both native runtime calls and the MAX_RUNTIME check entirely.
	if (job_duration > 0.0) {/* User Provided job_duration */
		est.setRuntime(job_duration);
	}
	else if (preproc) { /* compute pre-processing load */
		runtime = getruntimepre(n, px, py, pz, ix, iy, iz);
		/*  compare with MAX_RUNTIME */
		if (runtime < max_runtime) { 
			est.setRuntime(runtime);
  		}
  		else { /* if the maximal runtime is less then runtime predicted. */
  			est.setRuntime(Integer.MAX_VALUE);
  		}
	}
    else { /* compute processing load */
  		runtime = getruntimepro(n, px, py, pz, ix, iy, iz);
  		if (runtime < max_runtime) {
  			est.setRuntime(runtime);
  		}
  		else {
  			est.setRuntime(Integer.MAX_VALUE);
  		}
  	}
  	/* set max_memory and disk usage, independent of preproc */
  	int max_memory = maxmemory(px, py, pz, n);
  	int disk_usage = maxdiskspace(px, py, pz, ix, iy, iz);
  	
  	est.setMemoryRequirement(max_memory);//integer
  	est.setDiscRequirement(disk_usage);  	  	
	return est.toString();
	}
  
  public static final void main(String args[]){ //just for debugging
    QUARTSPerformanceModel pm = new QUARTSPerformanceModel();
    
    //request descriptor
    RequestDescriptorImpl reqDes = new RequestDescriptorImpl();
    reqDes.setPerformanceParameter("PX","192");
    reqDes.setPerformanceParameter("PY", "249");
    reqDes.setPerformanceParameter("PZ", "249");
    reqDes.setPerformanceParameter("IX", "256");
    reqDes.setPerformanceParameter("IY", "256");
    reqDes.setPerformanceParameter("IZ", "60");
    reqDes.setPerformanceParameter("MAX_RUNTIME", "10000");
    reqDes.setPerformanceParameter("PREPROC","true");
    // The request is passed as text, just as a caller would pass it, and is read back by the
    // descriptor constructor in getPerformanceEstimate. With no JOB_DURATION and PREPROC true, the
    // pre-processing runtime is computed and capped at 10000.
    String resourceRequestDescriptor = reqDes.toString();
    //machine descriptor
    String machineDescriptor=new String("<machine-descriptor>"+
    									"<number-of-nodes>32</number-of-nodes>"+
    						  			"</machine-descriptor>");
         
    System.out.println("Bevor perfmodel ...");
    String perfDescriptor = pm.getPerformanceEstimate(resourceRequestDescriptor, machineDescriptor);
    System.out.println("Return:\n"+perfDescriptor);
  }
}

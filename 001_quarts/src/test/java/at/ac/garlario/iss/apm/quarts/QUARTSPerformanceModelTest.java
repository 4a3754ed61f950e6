/*
 * Runs the performance model through the PerformanceModel interface. Each request is built with
 * RequestDescriptorImpl on a fixed 4-node machine, and the test compares the XML estimate it
 * returns. It also checks that a request descriptor reads back the text it wrote and rejects input
 * it cannot read.
 */
package at.ac.garlario.iss.apm.quarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import at.ac.garlario.iss.apm.PerformanceModel;
import at.ac.garlario.iss.descriptors.qos.RequestDescriptorImpl;
import org.junit.Test;

public class QUARTSPerformanceModelTest
{
	private static final String MACHINE =
		"<machine-descriptor><number-of-nodes> 4 </number-of-nodes></machine-descriptor>";

	/** points 200*200*100, image 100*100*50, and the given name/value pairs */
	private static String estimate(String... parameters)
	{
		RequestDescriptorImpl request = new RequestDescriptorImpl();
		// The extra pairs are applied after these sizes, so a pair with a size name replaces it,
		// as IY does in rejectsASizeThatIsNotAnInteger.
		String[] sizes = { "PX", "200", "PY", "200", "PZ", "100", "IX", "100", "IY", "100", "IZ", "50" };
		for (int i = 0; i < sizes.length; i += 2) request.setPerformanceParameter(sizes[i], sizes[i + 1]);
		for (int i = 0; i < parameters.length; i += 2) request.setPerformanceParameter(parameters[i], parameters[i + 1]);
		PerformanceModel model = new QUARTSPerformanceModel();
		return model.getPerformanceEstimate(request.toString(), MACHINE);
	}

	private static String runtime(String estimate)
	{
		// The 9 is the length of "<runtime>", so the substring starts just after the opening tag.
		return estimate.substring(estimate.indexOf("<runtime>") + 9, estimate.indexOf("</runtime>"));
	}

	@Test
	public void estimatesRuntimeMemoryAndDisc()
	{
		assertEquals("<performance-descriptor><runtime>50.0</runtime><memory-requirement>61</memory-requirement>"
			+ "<disc-requirement>17</disc-requirement></performance-descriptor>", estimate());
	}

	@Test
	public void jobDurationPreprocessingAndMaxRuntimeChooseTheRuntime()
	{
		assertEquals("150.0", runtime(estimate("JOB_DURATION", "2.5", "PREPROC", "true")));
		assertEquals("12.0", runtime(estimate("PREPROC", "true")));
		// String.valueOf of a double gives the same text as the double appended into the XML, so
		// the comparison does not depend on how the number is formatted.
		assertEquals(String.valueOf((double) Integer.MAX_VALUE), runtime(estimate("MAX_RUNTIME", "50")));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsASizeThatIsNotAnInteger()
	{
		// "1e2" is a valid double, but the test expects a size that is not an integer to be
		// rejected.
		estimate("IY", "1e2");
	}

	@Test
	public void requestDescriptorReadsBackWhatWasWritten()
	{
		RequestDescriptorImpl request = new RequestDescriptorImpl();
		request.setPerformanceParameter("PX", " 192 ");
		// This value contains XML markup characters, both quote kinds, a newline and a tab, so the
		// round trip checks escaping and whitespace handling.
		request.setPerformanceParameter("NOTE", "a < b & \"c\" 'd'\n\te");

		RequestDescriptorImpl read = new RequestDescriptorImpl(request.toString());
		assertEquals(" 192 ", read.getPerformanceParameter("PX"));
		assertEquals("a < b & \"c\" 'd'\n\te", read.getPerformanceParameter("NOTE"));
		assertNull(read.getPerformanceParameter("PY"));

		// One input is well-formed XML with the wrong root and one is not XML at all. Each must
		// throw IllegalArgumentException.
		for (String text : new String[] { "<machine-descriptor/>", "PX=192" })
		{
			try
			{
				new RequestDescriptorImpl(text);
				fail("IllegalArgumentException expected for " + text);
			}
			catch (IllegalArgumentException expected)
			{
			}
		}
	}
}

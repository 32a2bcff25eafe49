/*
 * The start command's host: the stand-in backend comes up and Robolectric, playing the phone (see
 * Phone), launches the manifest's launcher activity and prints what the screen then shows.
 */
package stub.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

public class Start {

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void launch() throws Exception {
			Phone phone = new Phone();
			phone.launch();
			System.out.println(phone.screen());
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

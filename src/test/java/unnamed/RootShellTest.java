package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game bar's root steps (screenshot, recording, backup) all go through RootShell: on a phone
 * whose su refuses (stubs/bin/su, first on PATH) there is no shell, every time it is asked, so
 * the callers' own "need root" branch takes over instead of a shell that never answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RootShellTest {

	@Test
	public void refusingSuGivesNoShell() throws Exception {
		assertNotNull("su is found on PATH", RootShell.findSuBinary());
		assertNull(RootShell.getInstance());
		assertNull("asked again, still none", RootShell.getInstance());
	}
}

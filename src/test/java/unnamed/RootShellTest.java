package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.Looper;

import com.ralvera.ilovevideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The game bar's root steps (screenshot, recording, backup) all go through RootShell: on a phone
 * whose su refuses (stubs/bin/su, first on PATH) there is no shell, every time it is asked, so
 * the callers' own "need root" branch takes over instead of a shell that never answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RootShellTest {

	@Test
	public void refusingSuGivesNoShell() throws Exception {
		// su is present here, so a null shell below comes from su refusing, not from su being
		// absent.
		assertNotNull("su is found on PATH", RootShell.findSuBinary());
		assertNull(RootShell.getInstance());
		// A refused attempt is not kept as a shell. Each call tries again and again gets none.
		assertNull("asked again, still none", RootShell.getInstance());
	}

	/**
	 * Runs the main looper until the backup or restore panel has ended (its worker thread done and
	 * its last message handled), up to 10 s. The panel's end records the behaviour in GameDatabase
	 * (hidden SQL), where it stops.
	 */
	private static void waitForPanelEnd() throws InterruptedException {
		// Stops once the state leaves GAMEBACKUP_RUNNING, or after 100 steps of 100 ms. The
		// panel's end throws SQLiteException from recording to GameDatabase. It is swallowed so
		// the loop can still see the state change. If the state never changes, the assertions
		// after the loop report it.
		for (int i = 0; i < 100 && GameBackupUtil.gameBackupState == GameBackupState.GAMEBACKUP_RUNNING; i++) {
			Thread.sleep(100);
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			} catch (SQLiteException behaviourRecord) {
			}
		}
	}

	@Test
	public void backupWithoutRootSaysSoAndEndsThePanel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackupRestoreDialog menu = new BackupRestoreDialog(app, "com.example.skyracer");
		menu.show();
		menu.findViewById(R.id.btn_backup).performClick();
		waitForPanelEnd();
		assertEquals(app.getString(R.string.require_root_permission), ShadowToast.getTextOfLatestToast());
		// Back to STOP, so the panel's end leaves no backup marked as running.
		assertEquals("a later backup can start", GameBackupState.GAMEBACKUP_STOP, GameBackupUtil.gameBackupState);
	}

	@Test
	public void restoreWithoutRootSaysItFailedAndEndsThePanel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.skyracer";
		// Matches app_version_code in the backup's json below.
		game.versionCode = 3;
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		shadowOf(app.getPackageManager()).installPackage(game);
		// A backup of this version, as an earlier backup with root left it.
		String backups = GameBackupUtil.getBackupDir(app);
		try (FileOutputStream info = new FileOutputStream(backups + "/com.example.skyracer.json")) {
			info.write("{\"app_version_code\":3}".getBytes());
		}
		// An empty archive. The assertion fails if the file already exists.
		assertTrue(new File(backups, "com.example.skyracer.tar.gz").createNewFile());

		BackupRestoreDialog menu = new BackupRestoreDialog(app, "com.example.skyracer");
		menu.show();
		menu.findViewById(R.id.btn_restore).performClick();
		// The confirm dialog is the newest entry in toasts. Clicking close_dialog is what goes on
		// to the restore, as the failure toast expected below shows.
		ConfirmDialog confirm = (ConfirmDialog) GameCaptureManager.getInstance().toasts.getLast();
		confirm.findViewById(R.id.close_dialog).performClick();
		waitForPanelEnd();
		assertEquals(app.getString(R.string.restore_gamedata) + "失败", ShadowToast.getTextOfLatestToast());
		assertEquals(GameBackupState.GAMEBACKUP_STOP, GameBackupUtil.gameBackupState);
	}

	/** The encoder's copy in the app's files could not be made runnable: stop still ends the bar. */
	@Test
	public void recordingWhoseEncoderCannotStartGoesOnStop() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// An empty file under the encoder's name. It exists but cannot run, so encoding must stay
		// false.
		assertTrue(new File(app.getFilesDir(), MediaEncoder.binaryName).createNewFile());
		VideoRecordingDialog recording = new VideoRecordingDialog(app, 0, null, "com.example.skyracer");
		recording.show();
		assertFalse(MediaEncoder.encoding);
		recording.findViewById(R.id.btn_stop_videorecording).performClick();
		// Stop must dismiss the bar even though the encoder never started.
		assertTrue(recording.dismissed);
	}
}

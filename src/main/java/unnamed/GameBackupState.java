/*
 * Three states held in GameBackupUtil.gameBackupState, which starts at GAMEBACKUP_STOP.
 */
package unnamed;

public enum GameBackupState {
	GAMEBACKUP_STOP,
	GAMEBACKUP_RUNNING,
	GAMEBACKUP_CANCEL;
}

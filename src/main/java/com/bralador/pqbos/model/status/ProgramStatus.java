package com.bralador.pqbos.model.status;

/**
 * The program state shared by the script and its dialogs; it starts as PROGRAM_RUN.
 */
public class ProgramStatus {

	/**
	 * Static: one value for the whole process, shared by the script and every dialog.
	 */
	private static PROGRAM_STATUS s_eProgramStatus = PROGRAM_STATUS.PROGRAM_RUN;

	public static void setProgramStatus(PROGRAM_STATUS eProgramStatus) {
		s_eProgramStatus = eProgramStatus;
	}
}

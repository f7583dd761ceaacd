package com.bralador.pqbos.model.status;

/**
 * State of a program step that waits for the user, e.g. a message dialog.
 */
public enum PROGRAM_STATUS {
	/**
	 * PROGRAM_RUN is the starting value held in ProgramStatus.
	 */
	PROGRAM_RUN,
	PROGRAM_DONE,
}

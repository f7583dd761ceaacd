package com.bralador.lib.rtfparserkit.parser.output;

import com.bralador.lib.rtfparserkit.rtf.Command;

/**
 * A command seen by the controller with its parameter.
 */
public class CommandInfo
{
	private Command command;
	/**
	 * Only the value is kept; whether the command had a parameter is not.
	 */
	private int param;

	public CommandInfo(Command command, int param)
	{
		this.command = command;
		this.param = param;
	}

	public Command getCommand() { return command; }

	public int getParam() { return param; }
}

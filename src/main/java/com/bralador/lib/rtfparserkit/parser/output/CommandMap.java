package com.bralador.lib.rtfparserkit.parser.output;

import java.util.HashMap;

/**
 * The commands met in the current group or paragraph, by control word; the last one wins.
 */
public class CommandMap extends HashMap<String, CommandInfo>
{
}

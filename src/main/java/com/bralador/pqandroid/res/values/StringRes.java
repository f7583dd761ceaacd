/*
 * Fixed English message texts; the ones named msg_format_ and the webdhtmledit limits take one
 * argument through String.format.
 */
package com.bralador.pqandroid.res.values;

/**
 * Message formats used with String.format; each %s takes the name or the limit.
 */
public class StringRes {
	public static final String msg_format_execute_file = "Do you want to run %s?";
	public static final String msg_inexecutable_file = "This file cannot be run.";
	public static final String msg_format_delete_dir = "Do you want to delete the folder %s and all its files?";
	public static final String msg_format_delete_file = "Do you want to delete %s?";
	public static final String msg_license_error_2 = "The device ID cannot be read, so the license cannot be checked.";
	/**
	 * These three share the attachment limits: file count, size of one file, total size.
	 */
	public static final String msg_webdhtmledit_file_count_over = "Up to %s files can be attached.";
	public static final String msg_webdhtmledit_file_size_over = "A file can be at most %s.";
	public static final String msg_webdhtmledit_total_size_over = "All files together can be at most %s.";
}

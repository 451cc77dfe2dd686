/*
 * Checked exception with no members of its own beyond what Exception provides.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

public class ServerException extends Exception {}

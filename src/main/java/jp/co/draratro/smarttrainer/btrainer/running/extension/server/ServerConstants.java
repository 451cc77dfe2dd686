/*
 * Declares a public class that holds no fields or methods.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

public class ServerConstants {
}

/*
 * Identifies which backend service a message or error belongs to.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

public enum ServiceProvider {
    SONY,
    ASICS,
    SONET
}

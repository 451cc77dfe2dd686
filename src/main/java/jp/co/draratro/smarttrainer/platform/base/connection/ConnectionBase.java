/*
 * Empty abstract base type that service connectors extend; it declares no members.
 */
package jp.co.draratro.smarttrainer.platform.base.connection;

public abstract class ConnectionBase {
}

/*
 * Empty final class with no fields or methods.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model;

public final class CommonPlaceholder {
}

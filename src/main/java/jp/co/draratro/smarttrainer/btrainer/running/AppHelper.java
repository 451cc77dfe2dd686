/*
 * Empty final class with no fields or methods.
 */
package jp.co.draratro.smarttrainer.btrainer.running;

public final class AppHelper {

}

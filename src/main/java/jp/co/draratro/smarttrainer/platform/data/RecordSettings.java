/*
 * PropertyBag specialization for record settings, adding no members of its own.
 */
package jp.co.draratro.smarttrainer.platform.data;

public class RecordSettings extends PropertyBag {
}

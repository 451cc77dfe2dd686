/*
 * PropertyBag specialization for training settings, adding no members of its own.
 */
package jp.co.draratro.smarttrainer.platform.data;

public class TrainingSettings extends PropertyBag {
}

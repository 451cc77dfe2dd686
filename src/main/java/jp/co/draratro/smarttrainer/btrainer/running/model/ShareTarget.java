/*
 * Share destinations, either Facebook or Twitter.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model;

public enum ShareTarget {
    Facebook,
    Twitter
}

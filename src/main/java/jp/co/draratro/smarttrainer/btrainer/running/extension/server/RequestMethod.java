/*
 * Lists the four request methods: POST, GET, DELETE and CANCEL.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

public enum RequestMethod { POST, GET, DELETE, CANCEL};

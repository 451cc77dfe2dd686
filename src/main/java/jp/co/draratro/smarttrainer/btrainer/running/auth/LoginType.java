/*
 * Sign-in choices that AccountManager.signInWith switches on.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

public enum LoginType {
  GUEST, SEN, FACEBOOK
}

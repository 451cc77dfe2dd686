package jp.co.draratro.smarttrainer.platform.analytics;

/**
 * Passed to UserClient.createSignInUrl to choose the sign-in service.
 */
public enum LoginProvider {
    FACEBOOK,
    SEN
}

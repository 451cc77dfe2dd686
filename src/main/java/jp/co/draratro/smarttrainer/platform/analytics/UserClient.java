/*
 * Account calls that each return a SyncError. Values such as the ngid, the user serial, the
 * signed-in flag and the sign-in URL come back through array arguments used as out parameters.
 */
package jp.co.draratro.smarttrainer.platform.analytics;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;

public interface UserClient {
    String getSettingsUrl();
    
    String getSettingsPath();

    SyncError fetchNgid(String[] ngid);

    SyncError fetchUserSerial(String[] userSerial);

    SyncError isSignedIn(boolean[] signedIn);

    SyncError signIn(String path, String query, String[] provider);

    SyncError createSignInUrl(LoginProvider provider, String redirectUri, String[] signInUrl);

    SyncError logout();

    SyncError deleteUser();

}

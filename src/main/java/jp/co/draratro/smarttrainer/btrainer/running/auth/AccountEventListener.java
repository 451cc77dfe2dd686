/*
 * Turns the results of server requests into numeric messages on an AccountManager. onComplete
 * handles successes and onError handles failures. Each picks an id from the request type; errors
 * also use the result code, and sometimes the service provider. The listener keeps only the
 * manager it posts to, and AccountManager registers it with its server API in init. Request types
 * missing from a switch post nothing. Some ids carry the status data as a payload: success ids
 * 100, 102 and 104, and error ids 1600 and 1800. All other ids are posted without data.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerConnection;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServiceProvider;

// サーバー応答をメッセージIDに変換して通知する
class AccountEventListener extends jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncListenerAdapter {

  /**
   * Every message goes to this manager; it is set once in the constructor and never replaced.
   */
  final AccountManager manager;

  AccountEventListener(final AccountManager manager) {
    super();
    this.manager = manager;
  }

  @Override
  public void onComplete(final ServerConnection status) {
    // The superclass handler runs first, before any message is posted.
    super.onComplete(status);
    // Updates become message ids 100 to 106; 100 carries the data, like the guest sign-in message
    // in AccountManager.
    switch (status.getRequestType()) {
      case USER:
        manager.sendMessage(103);
        break;
      case THIRD_PARTY_TOKEN_STATUS:
        // 106 only when the data is Boolean true; a null, non-Boolean or false value gives 105.
        if (status.getData() == null || !(status.getData() instanceof Boolean)
            || !(Boolean) status.getData()) {
          manager.sendMessage(105);
        } else {
          manager.sendMessage(106);
        }
        break;
      case SIGNOUT:
        manager.sendMessage(101);
        break;
      case WEB_FRONT_URL:
        manager.sendMessage(104, status.getData());
        break;
      case SIGNIN:
        manager.sendMessage(100, status.getData());
        break;
      case SIGNIN_URL:
        // The data is cast to String, so a SIGNIN_URL update with any other data type throws
        // ClassCastException.
        manager.sendMessage(102, (String) status.getData());
        break;
      default:
        break;
    }
  }

  @Override
  public void onError(final ServerConnection status) {
    super.onError(status);
    // The request type is matched first because one result code can map to different ids. For
    // example, SESSION_EXPIRE gives 1300 for sign-in but 1200, 1201 or 1202 for sign-out and user
    // requests.
    switch (status.getRequestType()) {
      case SIGNIN:
      case SIGNIN_URL:
        // Sign-in and sign-in-URL errors share one table. An expired session is grouped with the
        // unexpected and uninitialised cases under 1300, and the provider is not consulted.
        switch (status.getResultCode()) {
          case UNEXPECTED:
          case NOT_INITIALIZED:
          case SESSION_EXPIRE:
            manager.sendMessage(1300);
            break;
          case USER_DELETING:
            manager.sendMessage(1600, status.getData());
            break;
          case USER_DELETED:
            manager.sendMessage(1800, status.getData());
            break;
          case NETWORK_ERROR:
            manager.sendMessage(1400);
            break;
          case SERVER_ERROR:
            manager.sendMessage(1500);
            break;
          case NOT_AUTHENTICATED:
            manager.sendMessage(1700);
            break;
          case FULL_STORAGE:
            manager.sendMessage(1900);
            break;
          case OBJECT_VERSION_MISMATCH:
            manager.sendMessage(2000);
            break;
          case SERVICE_UNDER_MAINTENANCE:
            manager.sendMessage(2100);
            break;
          // Any result code without its own case falls back to the generic 1300, including codes
          // added to the enum later.
          default:
            manager.sendMessage(1300);
            break;
        }
        break;
      case SIGNOUT:
        switch (status.getResultCode()) {
          case UNEXPECTED:
          case NOT_INITIALIZED:
            manager.sendMessage(1300);
            break;
          case USER_DELETING:
            manager.sendMessage(1600, status.getData());
            break;
          case USER_DELETED:
            manager.sendMessage(1800, status.getData());
            break;
          case NETWORK_ERROR:
            manager.sendMessage(1400);
            break;
          case SERVER_ERROR:
            manager.sendMessage(1500);
            break;
          case NOT_AUTHENTICATED:
            // The provider picks the variant: ASICS adds 1, SONET adds 2, and any other provider,
            // or null, keeps the base id. For example, NOT_AUTHENTICATED from SONET posts 1702.
            if (status.getProvider() == ServiceProvider.ASICS) {
              manager.sendMessage(1701);
            } else if (status.getProvider() == ServiceProvider.SONET) {
              manager.sendMessage(1702);
            } else {
              manager.sendMessage(1700);
            }
            break;
          case SESSION_EXPIRE:
            // This uses the same provider scheme on the 1200 base, so an ASICS expiry posts 1201.
            if (status.getProvider() == ServiceProvider.ASICS) {
              manager.sendMessage(1201);
            } else if (status.getProvider() == ServiceProvider.SONET) {
              manager.sendMessage(1202);
            } else {
              manager.sendMessage(1200);
            }
            break;
          case FULL_STORAGE:
            manager.sendMessage(1900);
            break;
          case OBJECT_VERSION_MISMATCH:
            manager.sendMessage(2000);
            break;
          // Sign-out has no SERVICE_UNDER_MAINTENANCE case, so maintenance on sign-out lands here
          // as 1300.
          default:
            manager.sendMessage(1300);
            break;
        }
        break;
      case WEB_FRONT_URL:
        // Web front URL errors ignore the provider and have no deletion, storage or version cases;
        // those codes reach the default 1300.
        switch (status.getResultCode()) {
          case NOT_AUTHENTICATED:
            manager.sendMessage(1700);
            break;
          case NOT_INITIALIZED:
          case UNEXPECTED:
            manager.sendMessage(1300);
            break;
          case SESSION_EXPIRE:
            manager.sendMessage(1200);
            break;
          case NETWORK_ERROR:
            manager.sendMessage(1400);
            break;
          case SERVER_ERROR:
            manager.sendMessage(1500);
            break;
          case SERVICE_UNDER_MAINTENANCE:
            manager.sendMessage(2100);
            break;
          default:
            manager.sendMessage(1300);
            break;
        }
        break;
      case USER:
        switch (status.getResultCode()) {
          case NOT_INITIALIZED:
          case UNEXPECTED:
          // A user request that finds the account being deleted gives 1300, while sign-in and
          // sign-out send 1600 with the data.
          case USER_DELETING:
            manager.sendMessage(1300);
            break;
          case NOT_AUTHENTICATED:
            if (status.getProvider() == ServiceProvider.ASICS) {
              manager.sendMessage(1701);
            } else if (status.getProvider() == ServiceProvider.SONET) {
              manager.sendMessage(1702);
            } else {
              manager.sendMessage(1700);
            }
            break;
          case SESSION_EXPIRE:
            if (status.getProvider() == ServiceProvider.ASICS) {
              manager.sendMessage(1201);
            } else if (status.getProvider() == ServiceProvider.SONET) {
              manager.sendMessage(1202);
            } else {
              manager.sendMessage(1200);
            }
            break;
          case USER_DELETED:
            manager.sendMessage(1800, status.getData());
            break;
          case NETWORK_ERROR:
            manager.sendMessage(1400);
            break;
          case SERVER_ERROR:
            manager.sendMessage(1500);
            break;
          case FULL_STORAGE:
            manager.sendMessage(1900);
            break;
          case OBJECT_VERSION_MISMATCH:
            manager.sendMessage(2000);
            break;
          case SERVICE_UNDER_MAINTENANCE:
            manager.sendMessage(2100);
            break;
          default:
            manager.sendMessage(1300);
            break;
        }
        break;
      // Other request types, such as THIRD_PARTY_TOKEN_STATUS, post no error message.
      default:
        break;
    }
  }

}

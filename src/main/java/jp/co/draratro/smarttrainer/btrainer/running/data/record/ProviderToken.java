package jp.co.draratro.smarttrainer.btrainer.running.data.record;

/**
 * A user's token for one provider, in plain form. Token keys it by user and provider id.
 */
public class ProviderToken {
    private final String userId;
    private final int providerId;
    private final String token;

    public ProviderToken(String userId, int providerId, String token) {
        this.userId = userId;
        this.providerId = providerId;
        this.token = token;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getProviderId() {
        return this.providerId;
    }

    public String getToken() {
        return this.token;
    }
}

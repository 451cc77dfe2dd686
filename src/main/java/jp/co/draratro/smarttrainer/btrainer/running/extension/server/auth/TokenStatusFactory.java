/*
 * Supplies empty ProviderInfoCodec records to syncAccounts while ThirdPartyTokenStatusTask fetches
 * accounts.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.auth;

import jp.co.draratro.smarttrainer.btrainer.running.json.ProviderInfoCodec;
import jp.co.draratro.smarttrainer.platform.analytics.ClientHolder;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;

/**
 * アカウントを読み込む為に使う。
 *
 */
class TokenStatusFactory implements ClientHolder {

	final ThirdPartyTokenStatusTask owner;

	TokenStatusFactory (ThirdPartyTokenStatusTask owner) {
		this.owner = owner;
	}

	@Override
	public PropertyRecord createRecord() {
		// Creates a new record on each call; fetchTokens casts every record to ProviderInfoCodec.
		return new ProviderInfoCodec();
	}
}

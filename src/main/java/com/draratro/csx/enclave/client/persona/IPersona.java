/*
 * Persona data calls, each returning an int status: string key/value maps and binary values by
 * key, with results written into caller-supplied containers.
 */
package com.draratro.csx.enclave.client.persona;

import com.draratro.csx.enclave.client.Api;

import java.util.Collection;
import java.util.Map;

public interface IPersona extends Api {

    int exists();

    int setBinary(String key, byte[] value, String dataProviderId);

    int getBinary(String key, byte[][] out);

    int getValue(Collection<String> keys, Map<String, String> out);

    int setValue(Map<String, String> keys);

    int create();
}

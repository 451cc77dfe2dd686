/*
 * Runs a command over a string map of entities and a JSON context, returning an int status and any
 * result in output[0].
 */
package com.draratro.csx.enclave.client.entity.interaction;

import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public 
interface IEntityCommandExecutor extends com.draratro.csx.enclave.client.Api { 
  int execute(Map<String, String> entities, JSONObject context, JSONObject[] output);
}

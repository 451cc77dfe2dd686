/*
 * Native bindings for entity command executors, plus the static callback that native code uses to
 * run a Java executor. The callback parses the context text into JSON, calls execute, and on a
 * zero status appends the result's JSON text to the output list.
 */
package com.draratro.csx.enclave.client.entity.interaction;

import com.draratro.csx.enclave.proguard.Keep;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class IEntityCommandExecutorModuleJNI {

    static {
        // Runs once when the class first loads, before any native method here can be used.
        swig_module_init();
    }

  public final static native long new_IEntityCommandExecutorNative();

  public final static native void delete_IEntityCommandExecutorNative(long jarg1);
  public final static native void IEntityCommandExecutorNative_director_connect(IEntityCommandExecutorNative obj, long cptr, boolean mem_own, boolean weak_global);

  private final static native void swig_module_init();
  
  @Keep
  public static int SwigDirector_IEntityCommandExecutorNative_exec(IEntityCommandExecutorNative listener, HashMap entities, String context, ArrayList output) {
      JSONObject context2 = null;
      JSONObject[] output2 = null;
      try{
          // A null context reaches execute as null rather than as an empty JSON object.
          if (context != null) {
              context2 = new JSONObject(context);
          }

          output2 = new JSONObject[1];
          int res = listener.execute(entities, context2, output2);
          // Example: execute returns 0 and sets {"ok":true}, so output gains the string
          // {"ok":true} and 0 is returned. A nonzero status is returned as is, and output is left
          // untouched.
          if (res == 0) {
              if (output2[0] != null && output != null) {
                  output.add(output2[0].toString());
              }
          }

          return res;

      } catch (JSONException e) {
          // Context string was not valid JSON
          return 201392385;
      }
  }
}

/*
 * Adapts the platform ServerServiceWrapper to JogServerCommunicationService by handing the given
 * service straight to the wrapper's constructor.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.server.ServerServiceWrapper;

public class JogServerHandler extends ServerServiceWrapper<JogServerCommunicationService> {

    public JogServerHandler(JogServerCommunicationService context) {
        super(context);
    }
}

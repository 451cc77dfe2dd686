/*
 * Attaches the running service to the base ServiceHandler on the given looper and adds no
 * behaviour of its own.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import android.os.Looper;

import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;

class RunningServiceHandler extends ServiceHandler<BtrainerForRunningService> {

    public RunningServiceHandler(BtrainerForRunningService iService, Looper iLoop) {
        super(iService, iLoop);
    }
}

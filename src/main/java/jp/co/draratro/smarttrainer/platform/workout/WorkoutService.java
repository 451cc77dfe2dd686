/*
 * Runs a workout by pairing a Workout state machine with a WorkoutClock and passing their events
 * to registered WorkoutListener objects. setEngine, sendCommand, resetWorkout and applySetting
 * queue work on the WorkoutHandler from createHandler. Its Looper thread then calls attachEngine,
 * handleCommand, resetEngine and deliverSetting. sendMessage is the exception and reaches the
 * engine on the caller's thread. The engine reports state changes through the Listener installed
 * in attachEngine. Clock ticks from the Timer thread are reposted to the handler, and each
 * listener callback runs with the listener list locked.
 */
package jp.co.draratro.smarttrainer.platform.workout;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;
import jp.co.draratro.smarttrainer.platform.data.Exercise;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.state.Listener;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;

public abstract class WorkoutService extends BaseService implements WorkoutControl {

	/**
	 * Woorkout クロック.
	 */
	private WorkoutClock clock = new WorkoutClock();

	/**
	 * イベントを受け取るリスナ群.
	 */
	List<WorkoutListener> listeners = Collections.synchronizedList(new ArrayList<WorkoutListener>());

	/**
	 * 各リスナに対しサンプルを配信（通知）します.
	 *
	 * @param samples 新しいサンプル
	 */
	private void notifySamples(final List<Exercise> samples) {
	    // Locking the list itself keeps add and remove calls from other threads out while the loop
	    // iterates.
	    synchronized (listeners) {
	        if (listeners != null && listeners.size() > 0) {
	            for (WorkoutListener listener : listeners) {
	                 listener.onSamples(samples);    
	            }
	        }
	    }
	}

	/**
	 * 各リスナに対しワークアウト開始を配信（通知）します.<br/>
	 * ワークアウトスレッドから呼び出してください.
	 */
	final void notifyStarted() {
	    synchronized (listeners) {
	        if (listeners != null && listeners.size() > 0) {
	            for (WorkoutListener listener : listeners) {
	                 listener.onStarted(clock.getStartTime());    
	            }
	        }
	    }
	}

    /**
     * 各リスナに対しワークアウト再開を配信（通知）します.<br/>
     * ワークアウトスレッドから呼び出してください.
     */
    final void notifyResumed() {
        synchronized (listeners) {
            if (listeners != null && listeners.size() > 0) {
                for (WorkoutListener listener : listeners) {
                     listener.onResumed(clock.getResumeTime());    
                }
            }
        }
    }

	/**
	 * 各リスナに対しワークアウト停止を配信（通知）します.<br/>
	 * ワークアウトスレッドから呼び出してください.
	 */
	final void notifyStopped() {
	    synchronized (listeners) {
	        if (listeners != null && listeners.size() > 0) {
	            for (WorkoutListener listener : listeners) {
	                 listener.onStopped(clock.getStopTime());    
	            }
	        }
	    }
	}

	/**
	 * 各リスナに対しワークアウト一時停止を配信（通知）します.<br/>
	 * ワークアウトスレッドから呼び出してください.
	 */
	final void notifyPaused() {
	    synchronized (listeners) {
	        if (listeners != null && listeners.size() > 0) {
	            for (WorkoutListener listener : listeners) {
	                 // While paused, getPauseTime is the moment the pause began. After a resume it
	                 // returns 0.
	                 listener.onPaused(clock.getPauseTime());    
	            }
	        }
	    }
	}

	@Override
	protected ServiceHandler<?> createConnector(Looper looper) {
		return createHandler(looper);
	}

	/**
	 * ワークアウトハンドラのインスタンスを生成します.
	 * サブクラスで実装してください.
	 *
	 * @param looper ルーパー
	 * @return WorkoutHandlerのインスタンス
	 */
	protected abstract WorkoutHandler<?> createHandler(Looper looper);

	/**
	 * 設定を適用します.<br>
	 *
	 * @param settings 適用する設定
	 */
	public void applySetting(final ExerciseTag settings) {
		// The cast relies on the connector being the WorkoutHandler built by createConnector.
		// Without a connector the setting is dropped.
		WorkoutHandler<?> handler = (WorkoutHandler<?>)getConnector();
		if(handler != null) {
			// 設定を適用するメッセージ
			handler.postSetting(settings);
		}
	}

	/**
	 * メッセージを転送します.
	 * 
	 * @param message 転送するメッセージ（文字列）
	 */
	protected void deliverMessage(final String message) {
		// Called by the handler for queued messages and directly by sendMessage. Before an engine
		// is attached, the message is ignored.
		if (engine != null) 
			engine.switchState(message);
	}

	/**
	 * 設定を適用します.<br>
	 *
	 * @param settings 適用する設定
	 */
	protected void deliverSetting(final ExerciseTag settings) {
		if (engine != null) 
			engine.handleEvent(settings);
	}

	/**
	 * ワークアウトステートマシン.
	 */
	private Workout engine;

	/**
	 * ワークアウトエンジンを設定し、そのイベントを受け取るリスナを登録します.
	 * @param engine ステートマシン
	 */
	protected void attachEngine(final Workout engine) {
		this.engine = engine;
		
		// Captured so the anonymous Listener below forwards into this service's notify methods.
		final WorkoutService service = this;
		
		// A null engine only clears the field, and the previous engine keeps whatever listener it
		// had.
		if (this.engine != null) {
		    this.engine.setListener( new Listener() {
                @Override
                public void onStart() {
                    service.notifyStarted();
                }

                @Override
                public void onNotify(List<Exercise> samples) {
                    service.notifySamples(samples);
                }

                @Override
                public void onPause() {
                    service.notifyPaused();
                }

                @Override
                public void onStop() {
                    service.notifyStopped();
                }

                @Override
                public void onResume() {
                    service.notifyResumed();
                }
		        
		    } );
		}
	}

	public boolean resetWorkout() {
		WorkoutHandler<?> handler = (WorkoutHandler<?>)getConnector();
		if(handler != null) {
			// ステートマシンをリセット
			handler.postReset();
		}
		// Returns true even when no handler exists, so the result does not confirm that the reset
		// was queued.
		return true;
	}

	public void addListener(final WorkoutListener listener) {
		WorkoutHandler<?> handler = (WorkoutHandler<?>)getConnector();
		if(handler != null) {
			// リスナを登録
			handler.registerListener(listener);
		}
	}

	public void removeListener(final WorkoutListener listener) {
		WorkoutHandler<?> handler = (WorkoutHandler<?>)getConnector();
		if(handler != null) {
			// リスナを登録解除
			handler.unregisterListener(listener);
		}
	}

	/**
	 * リスナを登録します.
	 *
	 * @param listener 登録するリスナ
	 */
	protected void registerListener(final WorkoutListener listener) {
		// The contains check stops a listener being registered twice and so notified twice per
		// event.
		if (listeners != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * リスナを登録解除します.
	 *
	 * @param listener 登録解除するリスナ
	 */
	protected void unregisterListener(final WorkoutListener listener) {
		if (listeners != null && listeners.contains(listener))
			listeners.remove(listener);
	}

    /**
     * メッセージをワークアウトエンジンへ転送します.
     *
     * @param message 転送するメッセージ（文字列）
     */
    public boolean sendMessage(final String message) {
        // Runs on the caller's thread and skips the handler queue, so it can overtake commands
        // still waiting there.
        deliverMessage(message);
        return true;
    }
	
	public boolean setEngine(final Workout engine) {
		WorkoutHandler<?> handler = (WorkoutHandler<?>)getConnector();
		if(handler != null) {
			// ワークアウトエンジンのインスタンスをセットするメッセージ
			handler.postEngine(engine);
		}
		return true;
	}

	/**
	 * コマンドをクロックとワークアウトエンジンへ適用します.
	 *
	 * @param cmd 適用するコマンド
	 */
	protected void handleCommand(final WorkoutCommand cmd) {
        // Commands that arrive before an engine is attached are dropped, including their clock
        // changes.
        if (engine != null) {
            switch(cmd) {
            case START:
                // The clock starts first so its start time is already set if the engine reports a
                // start during engine.start.
                clock.start(getTickInterval());
                engine.start();
                break;
            case PAUSE:
                clock.pause();
                engine.pause();
                break;
            case RESUME:
                // The clock is resumed before the engine, so a resume the engine reports reads the
                // updated resume time.
                clock.resume();
                engine.resume();
                break;
            case STOP:
                // Stopping the clock first fixes the stop time that notifyStopped reports. The
                // engine's listener is then cleared, so later engine events reach no
                // WorkoutListener.
                clock.stop();
                engine.completeCurrentState();
                engine.setListener(null);
                break;
            case TEMPO_UP:
                engine.tempoUp();
                break;
            case TEMPO_DOWN:
                engine.tempoDown();
                break;
            default:
                break;
            }
        }
	}

	@Override
	public void onDestroy() {
		// Cancels the tick timer so it stops posting to the handler once the service is destroyed.
		clock.stop();
		super.onDestroy();
	}

	/**
	 * ワークアウトエンジンをリセットし、リスナを解除します.
	 */
	protected void resetEngine() {
		if (engine != null) {
		    // Unlike STOP, reset leaves the clock running and only finishes and detaches the
		    // engine.
		    engine.finishCurrentState();
            engine.setListener(null);		    
		}
	}

	/**
	 * タイマの通知間隔を返します.
	 *
	 * @return タイマ通知間隔
	 */
	protected int getTickInterval() {
		// Period in milliseconds passed to clock.start. Subclasses can override it to change the
		// tick rate.
		return 1 * 1000; // 1sec
	}

	public boolean sendCommand(final WorkoutCommand cmd) {
		WorkoutHandler<?> handler = (WorkoutHandler<?>)getConnector();
		if(handler != null) {
			// コマンドを適用するメッセージ
			handler.postCommand(cmd);
		}
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		clock.setListener(new TickListener() {
			@Override
			public void onTick(final long tick) {
	            // onTick runs on the Timer's background thread. Posting moves listener delivery
	            // onto the handler's Looper thread, and tick keeps the value it had when the tick
	            // was scheduled.
	            getConnector().post(new Runnable(){	            	
	            	public void run() {
	                    synchronized(listeners) {
	                        for(WorkoutListener listener: listeners) {
	                            listener.onTick(tick);
	                        }    
	                    }
	            	}
	            });
			}	
		});
	}

}

/*
 * Timer callbacks for WorkoutController that defer to WorkoutListener and, on start only, also
 * send message 1002 through the controller.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

class WorkoutTimerListener extends WorkoutListener {
    
    WorkoutController controller;
    
    WorkoutTimerListener(WorkoutController controller) {
        super(controller);
        this.controller = controller; 
    }
    
    @Override
    public void onStarted(long elapsedTime) {
        super.onStarted(elapsedTime);
        // Sent after the superclass has handled the start.
        controller.sendMessage(1002);
    }

    @Override    
    public void onResumed(long elapsedTime) {
        super.onResumed(elapsedTime);        
    }
}

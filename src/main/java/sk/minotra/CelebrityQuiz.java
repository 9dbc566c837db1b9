/*
 * MIDlet entry point that keeps static references to itself and its QuizApp controller so other
 * classes can reach them. The first startApp creates the controller, and later calls after a pause
 * show the display again and resume it.
 */
package sk.minotra;

import javax.microedition.midlet.MIDlet;

public class CelebrityQuiz extends MIDlet {	

    @Override
    public void destroyApp(boolean unconditional) {        
    }
    
    @Override
    protected void pauseApp() {
    	controller.pause();
    }
    
    public CelebrityQuiz() {
    	instance = this;
    }
    
    @Override
    protected void startApp() {
    	if (controller == null) controller = new QuizApp(this); 
    	else {
    		controller.showDisplay();
    		controller.resume();
    	}
    }
    
    /**
     * Relies on the constructor having set instance, and stops any loaded sound before signalling
     * destruction.
     */
    public static void quit() {
        if (SoundSettings.sound != null) SoundSettings.sound.stop();
    	instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public static CelebrityQuiz instance = null;
    public static QuizApp controller = null; 

}

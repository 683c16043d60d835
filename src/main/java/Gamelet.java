/*
 * MIDlet entry point: the constructor grabs the Display, and the first startApp call makes a new
 * GameCanvas current and runs it on its own thread, while any later call returns at once.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Gamelet extends MIDlet {
    static Gamelet instance;
    public static Display display;
    GameCanvas canvas;

    public Gamelet() {
        display = Display.getDisplay(this);
    }
    public void startApp(){
    	if(canvas!=null) return;
        instance=this;
        canvas=new GameCanvas();
        display.setCurrent(canvas);
        new Thread(canvas).start();
    }
    public void pauseApp(){}
    public void destroyApp(boolean cond){instance=null;}
}

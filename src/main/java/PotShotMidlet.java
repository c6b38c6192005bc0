/*
 * MIDlet that owns the game canvas, shows it, and plays sounds and vibration for it. Its three
 * sound players are created on first use and closed in destroyApp, which quit calls before
 * notifyDestroyed. playSound and vibrate do nothing while the canvas has the matching setting off.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class PotShotMidlet extends MIDlet {
    private Display display;          // main display
    private PotShotCanvas canvas;     // display area

    private Player      correctSound;
    private Player      wrongSound;
    private Player      potHitSound;


    public PotShotMidlet() {
        super();
        canvas = new PotShotCanvas(this);
        display = Display.getDisplay( this );

        // The game thread starts once here, before startApp shows the canvas, so a pause and
        // resume never starts the thread twice.
        canvas.gameThread.start();
    }


    public void startApp() {
        display.setCurrent( canvas );
    }

    public void pauseApp() {
    }

    /**
     * Only the players that were created get closed.
     */
    public void destroyApp( boolean unconditional ) {
        if ( correctSound != null ) {
            correctSound.close();
        }
        if ( wrongSound != null ) {
            wrongSound.close();
        }
        if ( potHitSound != null ) {
            potHitSound.close();
        }
    }

    public void quit() {
        destroyApp( true );
        notifyDestroyed();
    }

    /**
     * Index 0 plays the correct-touch sound, 1 the wrong-touch sound and 2 the pot hit; any other
     * index does nothing. The first call for a sound creates its player from a WAV resource, then
     * realizes, prefetches and starts it. Later calls just start it again. Media exceptions are
     * swallowed.
     */
    public void playSound( int soundIndex ) {

        if ( !canvas.soundOn ) {
            return;
        }
        
        try {
            switch( soundIndex ) {
            case 0: // correct touch
                // A correct touch cuts off a wrong-touch sound that is still playing.
                if ( wrongSound != null ) {
                    if ( wrongSound.getState() == Player.STARTED ) {
                        wrongSound.stop();
                    }
                }
				if ( correctSound == null ) {
					correctSound = Manager.createPlayer( 
                        getClass().getResourceAsStream( "/res/sounds/Touch-Correct.wav" ), "audio/x-wav" );
                    if ( correctSound.getState() != Player.STARTED ) {
                        correctSound.realize();
                        correctSound.prefetch();
                        correctSound.start();
                    }
                } else {
                    correctSound.start();
                }
                
                
                break;

            case 1: // wrong touch
                if ( wrongSound == null ) {
                    wrongSound = Manager.createPlayer( 
                        getClass().getResourceAsStream( "/res/sounds/Touch-Wrong.wav" ), "audio/x-wav" );
                    if ( wrongSound.getState() != Player.STARTED ) {
                        wrongSound.realize();
                        wrongSound.prefetch();
                        wrongSound.start();
                    }
                } else {
                    wrongSound.start();
                }

                break;
            case 2: // pot hit
                if ( potHitSound == null ) {
                    potHitSound = Manager.createPlayer( getClass().getResourceAsStream( "/res/sounds/Pot-Hit.wav" ), "audio/x-wav" );
                    if ( potHitSound.getState() != Player.STARTED ) {
                        potHitSound.realize();
                        potHitSound.prefetch();
                        potHitSound.start();
                    }
                } else {
                    // Unlike the other two sounds, a pot hit that is already playing is not
                    // started again.
                    if ( potHitSound.getState() != Player.STARTED ) {
                        potHitSound.start();
                    }
                }
                break;
            }
        } catch ( Exception ex ) {
        }
    }

    public void vibrate() {

        if(!canvas.vibrationOn) {
            return;
        }
        
        try {
            // Probes for the Nokia vibration API. If the class is missing, the exception falls
            // back to Display.vibrate for 300 ms.
            Class.forName("com.nokia.mid.ui.DeviceControl");  

            DeviceControl.startVibra(100, 1000);
            
        } catch (Exception ex) {
            display.vibrate(300);
        }

		
    }

}

package syririo.misc;

/**
 *  Pause du thread courant
 */
public class Pause {

    /**
     *  Dort ms millisecondes; une interruption est ignorée
     */
    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}

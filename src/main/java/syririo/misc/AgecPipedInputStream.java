package syririo.misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 *  Tube alimenté par un thread qui y écrit les octets d'une source au fur et à mesure
 */
public class AgecPipedInputStream extends PipedInputStream {

    protected Thread feeder;

    /**
     * @param source la source des octets
     * @param follow si vrai, à la fin de la source on attend et on relit (fichier qui grandit,
     *               tube nommé); sinon un octet nul est écrit après la source, pour que le
     *               lecteur, qui garde toujours un octet dans le tube, décode la dernière super trame
     */
    public AgecPipedInputStream(final InputStream source, final boolean follow) throws IOException {
        super(65536);
        final PipedOutputStream out = new PipedOutputStream(this);
        feeder = new Thread() {
            public void run() {
                byte buf[] = new byte[4096];
                try {
                    while (!isInterrupted()) {
                        int n = source.read(buf);
                        if (n > 0) {
                            out.write(buf, 0, n);
                        } else if (follow) {
                            Pause.pause(200);
                        } else {
                            out.write(0);
                            break;
                        }
                    }
                    source.close();
                } catch (IOException e) {
                }
            }
        };
        feeder.setDaemon(true);
        feeder.start();
    }

    public void close() throws IOException {
        feeder.interrupt();
        super.close();
    }
}

/*
 * Decodes the file named by the first argument block by block for one channel. The channel is the
 * optional second argument, or 0 if it is absent. For each valid block it prints the start time,
 * size, sampling rate and first three samples of the first component. When no data is left, it
 * prints the station, GPS and noise information and the first points of the stack, so those reads
 * come only after the loop has used up the file.
 */
import java.io.FileInputStream;
import java.util.Date;

import syririo.misc.AgecPipedInputStream;
import syririo.titan.TitanToBin;

/**
 * Example of the Titan stream decoder:
 *   java -cp target/classes examples/TitanExample.java FILE [CHANNEL]
 */
public class TitanExample {

    public static void main(String[] args) throws Exception {
        TitanToBin titan = new TitanToBin(new AgecPipedInputStream(new FileInputStream(args[0]), false), true);
        // Byte.parseByte throws NumberFormatException for text outside -128 to 127.
        titan.SetChannel(args.length > 1 ? Byte.parseByte(args[1]) : 0);
        titan.InitStack();
        while (!titan.NoMoreData()) {
            titan.GetData();
            // Blocks with DataValides false are skipped; the print reads indexes 0 to 2 of the
            // first component, so each valid block must hold at least three points.
            if (titan.DataValides) {
                System.out.printf("block %s: %d points of %d components at %.2f Hz, first samples %d %d %d%n",
                    new Date(titan.TempsMilliDebut), titan.NumberOfPoints, titan.NumberOfChannels,
                    titan.FloatSamplingFrequency, titan.Data[0][0], titan.Data[0][1], titan.Data[0][2]);
            }
        }
        System.out.println("station: " + titan.GetStationName());
        System.out.println("GPS latitude " + titan.latitude + ", longitude " + titan.longitude
            + ", height " + titan.height + " m, satellites " + titan.nbSat);
        System.out.println("noise: " + titan.getNoiseString());
        System.out.println("stack of " + titan.Stack_size + " blocks, first points: "
            + titan.Stack[0][0] + " " + titan.Stack[0][1] + " " + titan.Stack[0][2]);
    }
}

/*
 * Decodes a byte stream read from an AgecPipedInputStream into 12-byte records grouped into super
 * frames, and turns each super frame into per-axis sample arrays, trigger flags, frame timestamps,
 * station info records, GPS strings and a noise estimate. As a Thread, run calls GetData
 * repeatedly; GetData reads records through CurrentRead(int) into SuperTrame until a closing time
 * record validates the frame, then hands it to Decommuter (full decode followed by computeNoise)
 * or GetTime (time only). Results are left in public fields for other code to read; GetData is
 * synchronized, but those fields are read without locking. constructeur sizes every buffer from
 * the osiris flag, so that flag must be set before constructeur runs. When freeRun is false, raw
 * bytes are also copied into bufferTitan, and run pauses after a frame that set NewInfos until
 * other code changes it.
 */
package syririo.titan;

import syririo.misc.AgecPipedInputStream;
import syririo.misc.Pause;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 *  Fournit les enregistrements après en avoir extrait les donnees
 */
public class TitanToBin extends Thread {

    /**
     * Selects the large buffers in constructeur: 800000 bytes for SuperTrame and bufferTitan and
     * 2100 points per axis for Data and Stack, instead of 12000 bytes for SuperTrame, 100000 for
     * bufferTitan and 200 points.
     */
    private boolean osiris = false;
    /**
     * When true, CurrentRead(int) gives up after about one second without enough bytes in the pipe
     * and sets abort and NoMoreDataInFile, which ends GetData, Resync and the run loop.
     */
    private boolean stopWhenEmpty = false;
    public RandomAccessFile Previous;
    /**
     * Only Current is opened here, by SetCurrentFile; CurrentRead(long) reads single bytes from
     * it, while frame decoding reads from pipe_in.
     */
    public RandomAccessFile Current;
    public RandomAccessFile Next;
    public StringBuffer PreviousName;
    public StringBuffer CurrentName;
    public StringBuffer NextName;
    /**
     * GetData reads from the pipe only while this is true; ToLeft and ToRight switch it and move
     * the buffered bytes, and SetCurrentFile uses it to choose between the start and the end of
     * the file.
     */
    public boolean DirectionToRight;
    /**
     * Set by GetData once a frame ends on a validated closing record; cleared at the start of each
     * GetData call and when decoding throws.
     */
    public boolean DataValides;
    public boolean NewTime;
    /**
     * Number of points decoded into Data for the current frame; addAPoint uses it as the write
     * index and then increments it.
     */
    public short NumberOfPoints;
    /**
     * Trigger flag per point index, written once per sample record at the index of that record's
     * first point; points unpacked after it from the same record are not written here.
     */
    public boolean Trigger[];
    public boolean TimeOutReached;
    /**
     * FrameTime and FrameMilli come from the closing record of each frame; FrameRxTime and
     * FrameRxMilli from the same record feed, with TpgAdc, the CorrectedTime and CorrectedMilli
     * pair, which stays at -1 when no correction is applied.
     */
    public int FrameTime;
    public short FrameMilli;
    public int FrameRxTime;
    public short FrameRxMilli;
    public int CorrectedTime;
    public short CorrectedMilli;
    public boolean TimeOut;
    /**
     * Raw rate exponent from the last matching sample record; its bit layout differs between
     * record types 0/1 and 7, as decoded in Decommuter.
     */
    public byte SamplingFrequency;
    public short StepMilli;
    /**
     * Millisecond offset derived in Decommuter from the seconds of FrameRxTime and from
     * FrameRxMilli.
     */
    public int MilliCorrection;
    /**
     * Decoded values of the current frame, one row per axis; rows 1 and 2 hold 0 for
     * single-channel records.
     */
    public int Data[][];
    /**
     * Running sums of Data per point index, added by the type 0 and 1 sample paths of Decommuter;
     * InitStack zeroes them together with Stack_size, which Decommuter increments once per decoded
     * frame.
     */
    public long Stack[][];
    public int Stack_size;
    /**
     * Copies of info records, 0x30 slots of 12 bytes indexed by the record's index byte; slot 0x10
     * is read by GetStationName and the record for index 0x14 sets TpgAdc.
     */
    public byte Infos[][];
    /**
     * -1 until an info record is decoded, then 1; the non-freeRun branch of run waits for other
     * code to change it from 1.
     */
    public short NewInfos;
    public boolean FileChanged;
    public byte LastSynchro;
    public byte Buffer[];
    public byte Channel;
    public boolean Desync;
    /**
     * -1 until an info record with index 0x14 arrives; it then holds 1.5 or 29 and enables the
     * time correction at the end of Decommuter.
     */
    public float TpgAdc;

    public float GpsLatitude;
    public float GpsLongitude;
    public float Gpsheight;
    public boolean SynchroFailed;
    public int vMax;
    /**
     * sigma and sigma2 hold per-axis sums of values and of squared values since the last
     * resetNoise, and cptrSigma counts the points summed; addAPoint feeds them and computeNoise
     * consumes them.
     */
    double sigma[];
    double sigma2[];
    double cptrSigma;
    boolean test = false;
    /**
     * Scratch result of computeNoise before it is copied into LastNoise.
     */
    double noise[] = new double[3];
    /**
     * Last published noise per axis; -1 means no estimate yet for the current channel, which
     * getNoiseString shows as ?.
     */
    double LastNoise[] = new double[3];
    /**
     * 3 or 1, taken from the flag bit of the first sample record of each frame.
     */
    public byte NumberOfChannels = 3;
    /**
     * Seconds per point, the inverse of FloatSamplingFrequency; Decommuter uses it to place
     * TempsMilliDebut before TempsMilliFin.
     */
    public float FloatSamplingPeriod;
    public float FloatSamplingFrequency;
    /**
     * True once any info record has been decoded; GetStationName returns its default name until
     * then.
     */
    public boolean InfosVuesUneFois;
    /**
     * Start and end of the current frame in milliseconds: the end is the frame seconds times 1000
     * plus the millisecond part, and the start lies NumberOfPoints sampling periods earlier.
     */
    public long TempsMilliDebut;
    public long TempsMilliFin;

    /**
     * Display strings filled by GPS records in Decommuter; each keeps ?? until its record subtype
     * has been seen.
     */
    public String latitude = "??";
    public String longitude = "??";
    public String height = "??";
    public String nbSat = "??";

    /**
     * Premier and Dernier count stream bytes at the start and end of the frame being read;
     * BonPremier and BonDernier keep those of the last valid frame so a GetData call that finds
     * none can restore them.
     */
    long Premier;
    long Dernier;
    long BonPremier;
    long BonDernier;
    /**
     * BufferHaut is the next write index in SuperTrame and BufferBas the start of the frame held
     * there; GetData and Resync reset both to 0 before reading forward.
     */
    int BufferHaut;
    int BufferBas;
    /**
     * Set by CurrentRead(int) when stopWhenEmpty ends the wait; cleared by SetCurrentFile, ToLeft
     * and ToRight.
     */
    public boolean NoMoreDataInFile;
    /**
     * Holds the 12-byte records of the current frame between BufferBas and BufferHaut; Decommuter
     * decodes it in place.
     */
    byte SuperTrame[];
    /**
     * Length of the Current file, used as the upper bound in CurrentRead(long).
     */
    long TailleCurrent;

    public AgecPipedInputStream pipe_in;

    public boolean abort = false;
    public boolean freeRun = true; /* si freeRun est faux, les octets lus sont aussi copiés dans bufferTitan */
    /**
     * Raw copy of the bytes read while freeRun is false; indexBufferTitan is the next write index,
     * and bytes that arrive once it is full are not copied.
     */
    public byte bufferTitan[];
    public int indexBufferTitan = 0;


    /**
     * Leaves osiris false, so the small buffers are allocated.
     */
    public TitanToBin(AgecPipedInputStream pipe_in, boolean stopWhenEmpty) {

        constructeur(pipe_in);
        this.stopWhenEmpty = stopWhenEmpty;
    }

    /**
     * osiris is assigned before constructeur because constructeur sizes the buffers from it.
     */
    public TitanToBin(AgecPipedInputStream pipe_in, boolean stopWhenEmpty, boolean osiris) {
        this.osiris = osiris;
        constructeur(pipe_in);
        this.stopWhenEmpty = stopWhenEmpty;
    }

    /**
     * Small buffers and an endless wait on an empty pipe, since osiris and stopWhenEmpty both stay
     * false.
     */
    public TitanToBin(AgecPipedInputStream pipe_in) {
        constructeur(pipe_in);
    }

    /**
     * Sets osiris first because constructeur reads it; stopWhenEmpty stays false.
     */
    public TitanToBin(boolean osiris, AgecPipedInputStream pipe_in) {
        this.osiris = osiris;
        constructeur(pipe_in);
    }

    /**
     * Shared body of the constructors: allocates the buffers sized by osiris, then sets the start
     * state: rightward reading, no valid data, -1 for TpgAdc, the corrected time and NewInfos, and
     * -1 noise so getNoiseString shows ? until enough points arrive.
     */
    void constructeur(AgecPipedInputStream pipe_in) {
        if (osiris) {
            bufferTitan = new byte[800000];
        } else {
            bufferTitan = new byte[100000];
        }
        sigma = new double[3];
        sigma2 = new double[3];
        // -1 marks each axis as unknown until computeNoise has seen more than 100 points.
        LastNoise[0] = -1;
        LastNoise[1] = -1;
        LastNoise[2] = -1;
        resetNoise();

        abort = false;
        this.pipe_in = pipe_in;
        // Reported as failed until GetData next runs and clears it.
        SynchroFailed = true;
        InfosVuesUneFois = false;
        DirectionToRight = true;
        BufferHaut = BufferBas = 0;
        DataValides = false;
        NewTime = false;
        NumberOfPoints = 0;
        Trigger = new boolean[2100];
        for (int i = 0; i < 2100; i++) {
            Trigger[i] = false;
        }
        TimeOutReached = false;
        FrameTime = 0;
        FrameMilli = 0;
        FrameRxTime = 0;
        FrameRxMilli = 0;
        TimeOut = false;
        SamplingFrequency = 0;
        StepMilli = 0;
        MilliCorrection = 0;

        if (osiris) {
            Data = new int[3][2100];
            Stack = new long[3][2100];
        } else {
            Data = new int[3][200];
            Stack = new long[3][200];
        }

        FileChanged = false;
        LastSynchro = (byte) 0xA0;
        Infos = new byte[0x30][12];
        Infos[0x10][0] = 0;
        Channel = 0;
        PreviousName = new StringBuffer(100);
        CurrentName = new StringBuffer(100);
        NextName = new StringBuffer(100);
        Desync = true;
        NoMoreDataInFile = false;
        if (osiris) {
            SuperTrame = new byte[800000];
        } else {
            SuperTrame = new byte[12000];
        }
        TpgAdc = -1;
        CorrectedTime = -1;
        CorrectedMilli = -1;
        NewInfos = (short) (-1);
        Premier = 0;
        Dernier = 0;
        BonPremier = 0;
        BonDernier = 0;

    }

    /**
     * Decodes one frame per pass and sleeps 200 ms between passes until abort is set; each GetData
     * call itself stays in CurrentRead until a whole frame is read, the pipe stays empty with
     * stopWhenEmpty, or abort is set.
     */
    public void run() {
        test = true;

        while (!abort) {

            // In free-run mode NewInfos is never waited on and bufferTitan is not filled.
            if (freeRun) {
                GetData(true);
            } else { // attente de la libération du buffer
                GetData(true);
                // The bytes of a frame that set NewInfos stay in bufferTitan until other code
                // changes NewInfos; then indexBufferTitan returns to 0 so the next bytes overwrite
                // the buffer from its start.
                if (NewInfos == 1) {
                    while (NewInfos == 1) {
                        Pause.pause(100);
                    }
                    indexBufferTitan = 0;
                }

            }
            try {
                // An interrupted sleep is ignored; only abort ends the loop.
                sleep(200);
            } catch (Exception e) {
            }
        }

    }




    /**
     *  envoie les données vers la gauche
     */
    public void ToLeft() {
        // Acts only on a change of direction: moves the bytes BufferBas..BufferHaut so the last
        // one lands at index 5999; with BufferBas 0 and BufferHaut 23, bytes 0..23 go to
        // 5976..5999. BufferBas and BufferHaut keep their values.
        if (DirectionToRight) {
            NoMoreDataInFile = false;
            for (int i = BufferBas; i <= BufferHaut; i++) {
                SuperTrame[i + 6000 - 1 - BufferHaut] = SuperTrame[i];//decalage de la trame pour validation des données
            }
        }
        DirectionToRight = false;
    }




    /**
     *  envoie les données vers la droite
     */
    public void ToRight() {
        // Acts only on a change of direction: moves BufferBas..BufferHaut down so the first byte
        // lands at index 0; bytes 5976..5999 go to 0..23.
        if (!DirectionToRight) {
            NoMoreDataInFile = false;
            for (int i = BufferBas; i <= BufferHaut; i++) {
                SuperTrame[i - BufferBas] = SuperTrame[i];
            }
        }
        DirectionToRight = true;
    }



    /**
     *  valeur du channel
     *
     * @param Channel  numéro du channel
     */
    public void SetChannel(byte Channel) {
        // A new channel clears the noise sums and the published values, since they describe the
        // points of the previous channel.
        if (this.Channel != Channel) {
            resetNoise();
            LastNoise[0] = -1;
            LastNoise[1] = -1;
            LastNoise[2] = -1;
        }
        this.Channel = Channel;
    }

    /** 
     * retourne la valeur du channel
     * @return le numéro du channel
     */
    public byte GetChannel() {
        return Channel;
    }

    /**
     *
     * @param path le path vers le fichier, s'il existe, ouvre le fichier et indique la taille
     * @return  retourne FALSE si le fichier n'existe pas
     */
    public boolean SetCurrentFile(String path) {
        // Closes any open Current file before opening the new one read-only. Reading rightward
        // puts all four position markers at 0; reading leftward seeks to the last byte and puts
        // them at length - 1, so a 500-byte file gives 499. Open errors are printed and the
        // existence test is still returned.
        File f = new File(path);
        if (f.exists()) {
            CurrentName.setLength(0);
            CurrentName.append(path);
            try {
                if (Current != null)
                    Current.close();
                Current = new RandomAccessFile(path, "r");
                TailleCurrent = Current.length();
                if (DirectionToRight) {
                    Premier = 0;
                    Dernier = 0;
                    BonPremier = 0;
                    BonDernier = 0;
                } else {
                    Current.seek(TailleCurrent - 1);
                    BonPremier = Premier = Dernier = TailleCurrent - 1;
                    BonDernier = Dernier;
                }
                NoMoreDataInFile = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return f.exists();
    }





    /**
     *  obtient le chemin du fichier courant
     *
     * @return le chemin du fichier courant
     */
    public String GetCurrentFile() {
        return CurrentName.toString();
    }



    /**
     *  Sets the PreviousFile attribute of the TitanToBin object
     *
     * @param path
     * @return FALSE si le fichier n'existe pas
     */
    public boolean SetPreviousFile(String path) {
        // Only records the name when the file exists; no file is opened.
        File f = new File(path);
        if (f.exists()) {
            PreviousName.setLength(0);
            PreviousName.append(path);
        }
        return f.exists();
    }



    /**
     *  Gets the PreviousFile attribute of the TitanToBin object
     *
     * @return   The PreviousFile value
     */
    public String GetPreviousFile() {
        return PreviousName.toString();
    }



    /**
     *  Sets the NextFile attribute of the TitanToBin object
     *
     * @param path
     * @return FALSE si le fichier n'existe pas
     */
    public boolean SetNextFile(String path) {
        // Only records the name when the file exists; no file is opened.
        File f = new File(path);
        if (f.exists()) {
            NextName.setLength(0);
            NextName.append(path);
        }
        return f.exists();
    }



    /**
     *  Gets the NextFile attribute of the TitanToBin object
     *
     * @return the NextFile value
     */
    public String GetNextFile() {
        return NextName.toString();
    }



    /**
     *  Indique si la fin du fichier est atteinte
     *
     * @return TRUE si la fin du fichier est atteinte
     */
    public boolean NoMoreData() {
        return NoMoreDataInFile;
    }



    /**
     *  Mise à zero du stack
     */
    public void InitStack() {
        // Zeroes every point index of all three axes and the frame count, starting a new
        // accumulation.
        for (int i = 0; i < Stack[0].length; i++) {
            Stack[0][i] = 0;
            Stack[1][i] = 0;
            Stack[2][i] = 0;
        }
        Stack_size = 0;
    }


    /**
     *  Effectue la lecture vers l'avant dans le flot courant
     *
     * @param decodeAll true si décodage complet des données. Sauvegarde du temps seul sinon 
     * @return   true si la synchronisation a échoué ou en cas d'erreur
     */
    public synchronized boolean GetData(boolean decodeAll) {
        // Result flags are cleared first, so a call that finds no frame leaves DataValides false
        // and NumberOfPoints 0.
        SynchroFailed = false;
        DataValides = false;
        NumberOfPoints = 0;
        try {
            if (DirectionToRight) {
                // A new frame starts in the stream where the previous one ended, and in the buffer
                // at index 0.
                Premier = Dernier;
                BufferBas = BufferHaut = 0;
                // Stops on a closed frame, at end of data or on abort; when DirectionToRight is
                // false nothing is read and the call ends with DataValides false.
                while (!DataValides && !NoMoreDataInFile && !abort) {
                    Dernier += 12;
                    CurrentRead(12);//extraction de 12 octets
                    // The last byte of each record must have 0xA or 0x5 as high nibble, else
                    // Resync drops the frame so far and skips ahead. A record ending in 0xA2 or
                    // 0x52 whose ninth byte has bit 0x10 clear closes the frame; any other valid
                    // record stays in SuperTrame and reading goes on.
                    if (((SuperTrame[BufferHaut - 1] & 0xF0) != 0xA0) && ((SuperTrame[BufferHaut - 1] & 0xF0) != 0x50)) {
                        Resync();
                    } else if ((SuperTrame[BufferHaut - 1] == (byte) 0xA2) || (SuperTrame[BufferHaut - 1] == (byte) 0x52)) {
                        //try to validate a super trame
                        if ((SuperTrame[BufferHaut - 4] & 0x10) == 0) 
                            DataValides = true;
                    }
                }
            }
            // Without a closed frame (end of data, abort or leftward direction) the positions roll
            // back to those of the last valid frame.
            if (!DataValides) {
                Dernier = BonDernier;
                Premier = BonPremier;
            }
            // The positions of this frame become the new fallback before it is decoded.
            if (DataValides) {
                BonPremier = Premier;
                BonDernier = Dernier;
                if (decodeAll) {
                    Decommuter();//Si toutes les données de la trame sont valides 
                    computeNoise();
                } else {
                    GetTime();
                }
            }
            // A frame found after a Resync still returns true, because Resync set SynchroFailed
            // during this call.
            return SynchroFailed;
        } catch (Exception e) {
            // Any exception is reported the same way as a failed synchronization.
            return true;
        }
    }


    /**
     *  Effectue la lecture vers l'avant dans le flot courant
     *  avec décodage complet des données
     *
     * @return   true si la synchronisation a échoué ou en cas d'erreur
     */
    public boolean GetData() {
        return GetData(true);
    }


    /**
     *  si la synchronisation est echouee, la fonction avance jusqu'a detecter
     *  un synchro d'entree-sortie
     *
     */
    void Resync() {
        // Marks the call as failed and, when reading forward, discards what SuperTrame holds and
        // reads one byte at a time, counting each in Dernier.
        SynchroFailed = true;
        if (DirectionToRight) {
            BufferHaut = 0;
            SuperTrame[0] = 0;
            // The BufferHaut == 0 test forces at least one byte to be read and keeps the index
            // from reaching -1. Scanning stops right after a 0xA2 or 0x52 byte, so the next
            // GetData starts on a record boundary. It also stops once NoMoreDataInFile or abort is set.
            while (!abort && !NoMoreDataInFile && ((BufferHaut == 0) || ((SuperTrame[BufferHaut - 1] != (byte) 0xA2) && (SuperTrame[BufferHaut - 1] != (byte) 0x52)))) {
                CurrentRead(1);
                Dernier += 1;
            }
            // The skipped bytes, closing byte included, are discarded, and the next frame starts
            // at the current stream count.
            BufferBas = BufferHaut = 0;
            Premier = Dernier;
        }
    }


    /**
     *  Lecture a une position donnee dans le fichier
     *
     * @param pos position dans le fichier
     * @return  le byte lu, 0 si la position est hors du fichier
     */
    byte CurrentRead(long pos) {
        // Seeks and reads one byte from Current; a read error is printed and 0 is returned from
        // the zeroed array, as for a position outside 0..TailleCurrent-1.
        byte val[] = new byte[1];
        if (pos >= 0 && pos < TailleCurrent) {
            try {
                Current.seek(pos);
                Current.read(val);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return val[0];
        }
        return 0;
    }


    /**
     *  Lecture de "lon" bytes directement dans le flot d'input
     *
     * @param lon le nombre de caracteres 
     * @return   le tableau SuperTrame
     */
    byte[] CurrentRead(int lon) {

        // Appends lon bytes from pipe_in at SuperTrame[BufferHaut] and advances BufferHaut. It
        // waits until more than lon bytes are available, so the newest byte of the pipe stays
        // unread until another arrives, sleeping 10 ms at a time for the first 1000 ms. After
        // that, stopWhenEmpty sets abort and NoMoreDataInFile; otherwise checking goes on until
        // data comes or abort is set.
        try {

            int sleepTime = 0;
            while (!abort && pipe_in.available() < lon + 1) {

                if (sleepTime < 1000) {
                    sleep(10);
                    sleepTime += 10;
                } else {
                    if (stopWhenEmpty) {
                        abort = true;
                        NoMoreDataInFile = true;
                    }
                }

            }
            if (!abort) {
                // lecture dont les données sont stockées dans le tableau SuperTrame à la position BufferHaut

                if (pipe_in.available() >= (lon + 1) && BufferHaut >= 0 && BufferHaut + lon <= SuperTrame.length) {

                    pipe_in.read(SuperTrame, BufferHaut, lon);
                    if (!freeRun) {
                        // Copies the same bytes into bufferTitan while it has room.
                        for (int i = 0; i < lon && indexBufferTitan < bufferTitan.length; i++) {
                            bufferTitan[indexBufferTitan++] = SuperTrame[BufferHaut + i];
                        }
                    }
                    BufferHaut += lon;

                }
            }
        } catch (Exception e) {
        }

        // Returns the shared array itself; callers locate the new bytes through BufferHaut.
        return SuperTrame;
    }

    /**
     * décommuter tous les points du bloc grace aux valeurs
     * déjà present dans le tableau
     */
    private void Decommuter() {

        // Decodes the whole frame held in SuperTrame. Times come first from the closing record,
        // then each record is visited through its last byte, whose low three bits give the type: 0
        // and 1 are sample records, 4 info, 6 GPS, 7 sample records in a second layout, and 3 is
        // skipped. Samples are rebuilt into Data from 24-bit start values plus packed signed
        // deltas, and the frame's time span is derived from the sampling period. Any exception
        // prints its message and clears DataValides.
        Date d = new Date();

        try {
            int j;
            byte i;
            byte y;
            int tmp;
            int mask = 0;
            int decal = 0;
            int filler = 0;
            int a = 0;
            int b = 0;
            int c = 0;

            int d6 = 0;
            int d7 = 0;
            int d8 = 0;


            NewTime = true;//le temps a été actualisé


            // Moves BufferHaut onto the last byte of the closing record, so its fields sit at
            // BufferHaut-11..BufferHaut-1 and the record loop below can stop exactly at
            // BufferHaut.
            BufferHaut--;
            // FrameTime is bytes 0..3 of the closing record, big-endian, shifted in one byte at a
            // time.
            FrameTime = (int) SuperTrame[BufferHaut - 11] & 0xFF;
            FrameTime <<= 8;
            FrameTime += (int) SuperTrame[BufferHaut - 10] & 0xFF;
            FrameTime <<= 8;
            FrameTime += (int) SuperTrame[BufferHaut - 9] & 0xFF;
            FrameTime <<= 8;
            FrameTime += (int) SuperTrame[BufferHaut - 8] & 0xFF;


            // FrameMilli is 10 bits: the low 2 bits of byte 9 and all of byte 10, so 0..1023.
            FrameMilli = (short) ((SuperTrame[BufferHaut - 2] & 0x03) << 8);
            FrameMilli += (SuperTrame[BufferHaut - 1] & 0xFF);
            // Byte 8 carries the timeout flag in 0x80 and, in 0x40, the choice between the 20 and
            // 31.25 base rates.
            if ((SuperTrame[BufferHaut - 3] & 0x80) != 0) {
                TimeOut = true;
            } else {
                TimeOut = false;
            }
            y = (byte) (SuperTrame[BufferHaut - 3] & 0x40);
            float FSh;
            if (y != 0) {
                FSh = (float) 20.0;
            } else {
                FSh = (float) 31.25;
            }//FSh reçoit la frequence d'echantillonnage stockée ds l'octet de poids fort

            // correction de milli en fonction de la valeur de la période d'échantillonnage
            if (FSh == 20) {
                // With the 20 base the 0..1023 count is rescaled by 1000/640, truncated by integer
                // division: 320 becomes 500.
                FrameMilli = (short) (FrameMilli * 1000 / 640);
            }


            // FrameRxTime is bytes 4..7 of the closing record, big-endian.
            FrameRxTime = (int) SuperTrame[BufferHaut - 7] & 0xFF;
            FrameRxTime <<= 8;
            FrameRxTime += (int) SuperTrame[BufferHaut - 6] & 0xFF;
            FrameRxTime <<= 8;
            FrameRxTime += (int) SuperTrame[BufferHaut - 5] & 0xFF;
            FrameRxTime <<= 8;
            FrameRxTime += (int) SuperTrame[BufferHaut - 4] & 0xFF;
            // Takes the low nibble of byte 8 and all of byte 9, drops the two low bits and keeps
            // 10 bits: nibble 0x2 and byte 0x58 give 0x258 = 600, then 150.
            FrameRxMilli = (short) ((SuperTrame[BufferHaut - 3] & (byte) 0x0F) << 8);
            FrameRxMilli += (SuperTrame[BufferHaut - 2] & 0xFF);
            FrameRxMilli >>= 2;
            FrameRxMilli &= 0x3FF;

            // correction de milli en fonction de la valeur de la période d'échantillonnage
            if (FSh == 20) {
                // Same 1000/640 rescale as FrameMilli for the 20 base.
                FrameRxMilli = (short) ((long) FrameRxMilli * 1000 / 640);
            }
            //Lors de l'initialisation du bloc les valeurs sont dès le depart de 0
            NumberOfPoints = 0;

            // j steps through the last byte of each record, from BufferBas + 11 to BufferHaut. The
            // != test relies on the frame length being a multiple of 12, which holds because
            // GetData and Resync reset BufferHaut to 0 and then read whole records.
            for (j = BufferBas - 1; j != BufferHaut;) {
                j += 12;
                // Types 0 and 1 share one layout: the high nibble of byte 9 is the channel, byte
                // 10 holds the 1-channel flag (0x10) and the delta count (low nibble), and bit
                // 0x02 of the last byte is the trigger. Records for other channels are skipped.
                if (((SuperTrame[j] & 7) == 0) || ((SuperTrame[j] & 7) == 1)) {
                    if ((SuperTrame[j - 2] & 0xF0) >> 4 == Channel) {//cas où le channel est reçu

                        // The low nibble is a signed 4-bit exponent: shifting up and back
                        // sign-extends it, so 0xF gives -1. The rate is the base times 2 to that
                        // power: 31.25 with -1 gives 15.625 Hz, with 2 gives 125 Hz.
                        SamplingFrequency = (byte) (SuperTrame[j - 2] & 0x0F);
                        SamplingFrequency <<= 4;
                        SamplingFrequency >>= 4;

                        FloatSamplingFrequency = FSh * (float) Math.pow(2, SamplingFrequency);
                        FloatSamplingPeriod = 1 / FloatSamplingFrequency;

                        // The first sample record of a frame carries absolute 24-bit values in
                        // bytes 0..2, 3..5 and 6..8, sign-extended from their top byte; later
                        // records carry deltas added to a, b and c, the running value of each
                        // axis.
                        if (NumberOfPoints == 0) {
                            Data[0][0] = SuperTrame[j - 11];
                            Data[0][0] <<= 8;
                            Data[0][0] += ((int) SuperTrame[j - 10] & 0xFF);
                            Data[0][0] <<= 8;
                            Data[0][0] += ((int) SuperTrame[j - 9] & 0xFF);

                            if ((SuperTrame[j - 1] & 0x10) == 0) {//le motif du point est à 0 --> 3 channels
                                NumberOfChannels = 3;

                                Data[1][0] = SuperTrame[j - 8];
                                Data[1][0] <<= 8;
                                Data[1][0] += ((int) SuperTrame[j - 7] & 0xFF);
                                Data[1][0] <<= 8;
                                Data[1][0] += ((int) SuperTrame[j - 6] & 0xFF);

                                Data[2][0] = SuperTrame[j - 5];
                                Data[2][0] <<= 8;
                                Data[2][0] += ((int) SuperTrame[j - 4] & 0xFF);
                                Data[2][0] <<= 8;
                                Data[2][0] += ((int) SuperTrame[j - 3] & 0xFF);
                                a = Data[0][0];
                                b = Data[1][0];	//conserve valeur brute
                                c = Data[2][0];
                            } else {//si le motif du point est à 1 --> 1 channel
                                NumberOfChannels = 1;
                                a = Data[0][0];

                                Data[1][0] = 0;
                                Data[2][0] = 0;
                            }

                            // The first point goes into Stack here, before addAPoint advances
                            // NumberOfPoints.
                            Stack[0][0] += Data[0][0];
                            Stack[1][0] += Data[1][0];
                            Stack[2][0] += Data[2][0];

                            if ((SuperTrame[j] & 2) != 0) {//ligne déclenchée
                                Trigger[NumberOfPoints] = true;
                            } else {
                                Trigger[NumberOfPoints] = false;
                            }
                            addAPoint();
                        } else {//traitement si NumberOfPoints!=0
                            if ((SuperTrame[j] & 2) != 0) {//ligne déclenchée
                                Trigger[NumberOfPoints] = true;
                            } else {
                                Trigger[NumberOfPoints] = false;
                            }

                            if ((SuperTrame[j - 1] & 0x10) == 0) {//traitement si le point porte 3 channels
                                // Both branches yield the same 24-bit word sign-extended to int: a
                                // negative top byte keeps its sign through the shifts, a positive
                                // one is masked.
                                if ((d6 = SuperTrame[j - 11]) < 0) {//octet correspondant à la valeur codée sur le bit de poids fort

                                    d6 <<= 8;
                                    d6 += ((int) SuperTrame[j - 10] & 0xFF);
                                    d6 <<= 8;
                                    d6 += ((int) SuperTrame[j - 9] & 0xFF);
                                } else {
                                    d6 = (int) SuperTrame[j - 11] & 0xFF;
                                    d6 <<= 8;
                                    d6 += ((int) SuperTrame[j - 10] & 0xFF);
                                    d6 <<= 8;
                                    d6 += ((int) SuperTrame[j - 9] & 0xFF);
                                }

                                if ((d7 = SuperTrame[j - 8]) < 0) {
                                    d7 <<= 8;
                                    d7 += ((int) SuperTrame[j - 7] & 0xFF);
                                    d7 <<= 8;
                                    d7 += ((int) SuperTrame[j - 6] & 0xFF);
                                } else {
                                    d7 = (int) SuperTrame[j - 8] & 0xFF;
                                    d7 <<= 8;
                                    d7 += ((int) SuperTrame[j - 7] & 0xFF);
                                    d7 <<= 8;
                                    d7 += ((int) SuperTrame[j - 6] & 0xFF);
                                }

                                if ((d8 = SuperTrame[j - 5]) < 0) {
                                    d8 <<= 8;
                                    d8 += ((int) SuperTrame[j - 4] & 0xFF);
                                    d8 <<= 8;
                                    d8 += ((int) SuperTrame[j - 3] & 0xFF);
                                } else {
                                    d8 = (int) SuperTrame[j - 5] & 0xFF;
                                    d8 <<= 8;
                                    d8 += ((int) SuperTrame[j - 4] & 0xFF);
                                    d8 <<= 8;
                                    d8 += ((int) SuperTrame[j - 3] & 0xFF);
                                }

                                i = (byte) (SuperTrame[j - 1] & 0x0F);//indice contenant le nombre d'echantillons a lire par ligne
                                // The count fixes the width of each packed delta so count times
                                // width is 24 bits: 8 x 3, 6 x 4, 4 x 6, 3 x 8, 2 x 12, and a
                                // count of 1 takes the whole word. mask keeps one field, decal
                                // moves to the next one and filler, 32 minus the width,
                                // sign-extends it.
                                switch (i) {
                                    case 8:
                                        mask = 0x07;
                                        decal = 3;
                                        filler = 29;
                                        break;
                                    case 6:
                                        mask = 0x0F;
                                        decal = 4;
                                        filler = 28;
                                        break;
                                    case 4:
                                        mask = 0x3F;
                                        decal = 6;
                                        filler = 26;
                                        break;
                                    case 3:
                                        mask = 0xFF;
                                        decal = 8;
                                        filler = 24;
                                        break;
                                    case 2:
                                        mask = 0x0FFF;
                                        decal = 12;
                                        filler = 20;
                                        break;
                                    case 1:
                                        mask = 0xFFFFFF;
                                        decal = 1;
                                        filler = 8;
                                        break;
                                }

                                // Fields are taken from the low end first, each sign-extended by
                                // shifting left then arithmetically right by filler. With count 3
                                // and d6 = 0x01FF02, a gets +2, then 0xFF = -1, then +1; the three
                                // axes advance together, one point per field.
                                for (byte h = 0; h < i; h++) {
                                    tmp = d6 & mask;
                                    d6 >>= decal;
                                    a += tmp << filler >> filler;
                                    Data[0][NumberOfPoints] = a;

                                    tmp = d7 & mask;
                                    d7 >>= decal;
                                    b += tmp << filler >> filler;
                                    Data[1][NumberOfPoints] = b;

                                    tmp = d8 & mask;
                                    d8 >>= decal;
                                    c += tmp << filler >> filler;
                                    Data[2][NumberOfPoints] = c;
                                    Stack[0][NumberOfPoints] += Data[0][NumberOfPoints];
                                    Stack[1][NumberOfPoints] += Data[1][NumberOfPoints];
                                    Stack[2][NumberOfPoints] += Data[2][NumberOfPoints];
                                    addAPoint();
                                }

                            } else {
                                // In the 1-channel layout all three 24-bit words carry axis 0: a
                                // count of 0 makes d6 one whole delta, otherwise each word holds
                                // count deltas, giving 3 x count points in the order d6, d7, d8.
                                d6 = SuperTrame[j - 11];
                                d6 <<= 8;
                                d6 += ((int) SuperTrame[j - 10] & 0xFF);
                                d6 <<= 8;
                                d6 += ((int) SuperTrame[j - 9] & 0xFF);
                                d7 = SuperTrame[j - 8];
                                d7 <<= 8;
                                d7 += ((int) SuperTrame[j - 7] & 0xFF);
                                d7 <<= 8;
                                d7 += ((int) SuperTrame[j - 6] & 0xFF);
                                d8 = SuperTrame[j - 5];
                                d8 <<= 8;
                                d8 += ((int) SuperTrame[j - 4] & 0xFF);
                                d8 <<= 8;
                                d8 += ((int) SuperTrame[j - 3] & 0xFF);

                                i = (byte) (SuperTrame[j - 1] & 0x0F);

                                switch (i) {
                                    case 8:
                                        mask = 0x07;
                                        decal = 3;
                                        filler = 29;
                                        break;
                                    case 6:
                                        mask = 0x0F;
                                        decal = 4;
                                        filler = 28;
                                        break;
                                    case 4:
                                        mask = 0x3F;
                                        decal = 6;
                                        filler = 26;
                                        break;
                                    case 3:
                                        mask = 0xFF;
                                        decal = 8;
                                        filler = 24;
                                        break;
                                    case 2:
                                        mask = 0x0FFF;
                                        decal = 12;
                                        filler = 20;
                                        break;
                                    case 1:
                                        mask = 0xFFFFFF;
                                        decal = 1;
                                        filler = 8;
                                        break;
                                }

                                if (i == 0) {
                                    a += d6;
                                    Data[0][NumberOfPoints] = a;
                                    Data[1][NumberOfPoints] = 0;
                                    Data[2][NumberOfPoints] = 0;
                                    Stack[0][NumberOfPoints] += Data[0][NumberOfPoints];
                                    Stack[1][NumberOfPoints] += Data[1][NumberOfPoints];
                                    Stack[2][NumberOfPoints] += Data[2][NumberOfPoints];
                                    addAPoint();
                                } else {
                                    for (byte h = 0; h < i; h++, d6 >>= decal) {
                                        tmp = d6 & mask;
                                        a += tmp << filler >> filler;
                                        Data[0][NumberOfPoints] = a;
                                        Data[1][NumberOfPoints] = 0;
                                        Data[2][NumberOfPoints] = 0;
                                        Stack[0][NumberOfPoints] += Data[0][NumberOfPoints];
                                        Stack[1][NumberOfPoints] += Data[1][NumberOfPoints];
                                        Stack[2][NumberOfPoints] += Data[2][NumberOfPoints];
                                        addAPoint();
                                    }

                                    for (byte h = 0; h < i; h++, d7 >>= decal) {
                                        tmp = d7 & mask;
                                        a += tmp << filler >> filler;
                                        Data[0][NumberOfPoints] = a;
                                        Data[1][NumberOfPoints] = 0;
                                        Data[2][NumberOfPoints] = 0;
                                        Stack[0][NumberOfPoints] += Data[0][NumberOfPoints];
                                        Stack[1][NumberOfPoints] += Data[1][NumberOfPoints];
                                        Stack[2][NumberOfPoints] += Data[2][NumberOfPoints];
                                        addAPoint();
                                    }

                                    for (byte h = 0; h < i; h++, d8 >>= decal) {
                                        tmp = d8 & mask;
                                        a += tmp << filler >> filler;
                                        Data[0][NumberOfPoints] = a;
                                        Data[1][NumberOfPoints] = 0;
                                        Data[2][NumberOfPoints] = 0;
                                        Stack[0][NumberOfPoints] += Data[0][NumberOfPoints];
                                        Stack[1][NumberOfPoints] += Data[1][NumberOfPoints];
                                        Stack[2][NumberOfPoints] += Data[2][NumberOfPoints];
                                        addAPoint();
                                    }
                                }
                            }
                        }
                    }
                } else {//infos neurone
                    // Type 3 records are skipped.
                    if (((SuperTrame[j] & 7) == 3)) {
                    } else if ((SuperTrame[j] & 7) == 4) {
                        // Info record: byte 10 indexes Infos and all 12 bytes, type byte included,
                        // are stored; an index outside 0..0x2F is not stored but still sets
                        // NewInfos.
                        NewInfos = 1;
                        InfosVuesUneFois = true;
                        int infoIndex = SuperTrame[j - 1];
                        if (infoIndex >= 0 && infoIndex < Infos.length) {
                            for (byte k = 0; k < 12; k++) {
                                Infos[infoIndex][k] = SuperTrame[j - 11 + k];
                            }
                        }
                        // For index 0x14 the low three bits of byte 1 choose TpgAdc: 0 or 3 give
                        // 29, any other value 1.5.
                        if (SuperTrame[j - 1] == 0x14) {
                            if (((SuperTrame[j - 10] & 7) != 0) && ((SuperTrame[j - 10] & 7) != 3)) {
                                TpgAdc = (float) 1.5;
                            } else {
                                TpgAdc = 29;

                            }
                        }
                    } else if ((SuperTrame[j] & 7) == 6) {//traitement des informations sur la position (GPS)
                        // Byte 9 selects the GPS subtype: 0 carries latitude in bytes 0..3 and
                        // longitude in bytes 4..7, 1 the height in centimetres in bytes 0..3, 2
                        // the satellite count in byte 0.
                        if (SuperTrame[j - 2] == 0) {
                            // The four bytes form a big-endian 32-bit int, so a set top bit gives
                            // a negative value; dividing by pi/2 and scaling by 9e-7 yields
                            // degrees.
                            double lat = ((((SuperTrame[j - 11] & 0xff) << 8) + (SuperTrame[j - 10] & 0xff) << 8) + (SuperTrame[j - 9] & 0xff) << 8) + (SuperTrame[j - 8] & 0xff);
                            lat /= (Math.PI / 2);//degree
                            lat *= 0.000000900;
                            // Degrees, minutes and seconds separated by spaces, each truncated:
                            // 45.5 gives 45 30 0 and -12.25 gives -12 15 0.
                            latitude = "";//sert à l'affichage de la latitude en degres minutes secondes
                            if (lat < 0) {
                                latitude += "-";
                                lat = -lat;
                            }

                            latitude += Integer.toString((int) lat);
                            double mm = (lat - (int) lat) * 60;
                            latitude += " " + Integer.toString((int) mm);
                            latitude += " " + Integer.toString((int) ((mm - (int) mm) * 60));
                            double lon = ((((SuperTrame[j - 7] & 0xff) << 8) + (SuperTrame[j - 6] & 0xff) << 8) + (SuperTrame[j - 5] & 0xff) << 8) + (SuperTrame[j - 4] & 0xff);
                            lon /= (Math.PI / 2);
                            lon *= 0.0000009;
                            longitude = "";
                            if (lon < 0) {
                                longitude += "-";
                                lon = -lon;
                            }

                            longitude += Integer.toString((int) lon);
                            mm = (lon - (int) lon) * 60;
                            longitude += " " + Integer.toString((int) mm);
                            longitude += " " + Integer.toString((int) ((mm - (int) mm) * 60));
                        }
                        if (SuperTrame[j - 2] == 1) {
                            // Read as an unsigned 32-bit count of centimetres; dividing by 100.0
                            // gives metres, so 12345 is shown as 123.45.
                            long heightCm = ((((long) (SuperTrame[j - 11] & 0xff) << 8) + (SuperTrame[j - 10] & 0xff) << 8) + (SuperTrame[j - 9] & 0xff) << 8) + (SuperTrame[j - 8] & 0xff);//cm
                            height = Double.toString((int) (double) heightCm / 100.0);//Altitude en m
                        }
                        if (SuperTrame[j - 2] == 2) {
                            // Byte 0 is written as a signed byte value.
                            nbSat = Byte.toString(SuperTrame[j - 11]);
                        }
                    } else if ((SuperTrame[j] & 7) == 7) {
                        // Type 7 layout: byte 9 holds the channel in its low five bits, the
                        // trigger in 0x40 and the 1-channel flag in 0x80; byte 10 holds the rate
                        // code in its top five bits and the delta count in its low three.
                        if (((SuperTrame[j - 2] & 0x1F) == Channel)) {

                            // The byte shift keeps the sign of byte 10. The low three bits of the
                            // code are a power of 2 and the next two (z2) a power of 5, both
                            // dividing 16000: low bits 3 and z2 = 2 give 16000 / (8 x 25) = 80 Hz.
                            SamplingFrequency = (byte) (SuperTrame[j - 1] & 0xF8);
                            SamplingFrequency >>= 3;

                            int z2;
                            z2 = (SamplingFrequency & 0x18) >> 3;
                            FloatSamplingFrequency = 16000 / (float) (Math.pow(2, (SamplingFrequency & 0x07)) * Math.pow(5, z2));
                            FloatSamplingPeriod = 1 / FloatSamplingFrequency;

                            if (NumberOfPoints == 0) {

                                Data[0][0] = SuperTrame[j - 11];
                                Data[0][0] <<= 8;
                                Data[0][0] += ((int) SuperTrame[j - 10] & 0xFF);
                                Data[0][0] <<= 8;
                                Data[0][0] += ((int) SuperTrame[j - 9] & 0xFF);

                                if ((SuperTrame[j - 2] & 0x80) == 0) {//le motif du point est à 0 --> 3 channels
                                    NumberOfChannels = 3;
                                    Data[1][0] = SuperTrame[j - 8];
                                    Data[1][0] <<= 8;
                                    Data[1][0] += ((int) SuperTrame[j - 7] & 0xFF);
                                    Data[1][0] <<= 8;
                                    Data[1][0] += ((int) SuperTrame[j - 6] & 0xFF);
                                    Data[2][0] = SuperTrame[j - 5];
                                    Data[2][0] <<= 8;
                                    Data[2][0] += ((int) SuperTrame[j - 4] & 0xFF);
                                    Data[2][0] <<= 8;
                                    Data[2][0] += ((int) SuperTrame[j - 3] & 0xFF);

                                    a = Data[0][0];
                                    b = Data[1][0];//conserve valeur brute
                                    c = Data[2][0];
                                } else {//si le motif du point est à 1 --> 1 channel
                                    NumberOfChannels = 1;
                                    a = Data[0][0];
                                    Data[1][0] = 0;
                                    Data[2][0] = 0;
                                }
                                

                                if ((SuperTrame[j - 2] & 0x40) != 0) {//ligne trigerrée
                                    Trigger[NumberOfPoints] = true;
                                } else {
                                    Trigger[NumberOfPoints] = false;
                                }
                                addAPoint();

                            } else {
                                if ((SuperTrame[j - 2] & 0x40) != 0) {//ligne trigerrée
                                    Trigger[NumberOfPoints] = true;
                                } else {
                                    Trigger[NumberOfPoints] = false;
                                }

                                if ((SuperTrame[j - 2] & (byte) 0x80) == 0) {//traitement si le point porte 3 channels
                                    d6 = SuperTrame[j - 11];
                                    d6 <<= 8;
                                    d6 += ((int) SuperTrame[j - 10] & 0xFF);
                                    d6 <<= 8;
                                    d6 += ((int) SuperTrame[j - 9] & 0xFF);

                                    d7 = SuperTrame[j - 8];
                                    d7 <<= 8;
                                    d7 += ((int) SuperTrame[j - 7] & 0xFF);
                                    d7 <<= 8;
                                    d7 += ((int) SuperTrame[j - 6] & 0xFF);

                                    d8 = SuperTrame[j - 5];
                                    d8 <<= 8;
                                    d8 += ((int) SuperTrame[j - 4] & 0xFF);
                                    d8 <<= 8;
                                    d8 += ((int) SuperTrame[j - 3] & 0xFF);

                                    y = SuperTrame[j - 1];
                                    i = (byte) (y & 0x07);//indice contenant le nombre d'echantillons a lire par ligne

                                    // Same width table as for types 0 and 1.
                                    switch (i) {
                                        case 8:
                                            mask = 0x07;
                                            decal = 3;
                                            filler = 29;
                                            break;
                                        case 6:
                                            mask = 0x0F;
                                            decal = 4;
                                            filler = 28;
                                            break;
                                        case 4:
                                            mask = 0x3F;
                                            decal = 6;
                                            filler = 26;
                                            break;
                                        case 3:
                                            mask = 0xFF;
                                            decal = 8;
                                            filler = 24;
                                            break;
                                        case 2:
                                            mask = 0x0FFF;
                                            decal = 12;
                                            filler = 20;
                                            break;
                                        case 1:
                                            mask = 0xFFFFFF;
                                            decal = 1;
                                            filler = 8;
                                            break;
                                    }

                                    // Same unpacking as for types 0 and 1; this path updates Data
                                    // and the noise sums through addAPoint, while Stack is not
                                    // added to.
                                    for (byte h = 0; h < i; h++) {
                                        tmp = d6 & mask;
                                        d6 >>= decal;
                                        a += tmp << filler >> filler;
                                        Data[0][NumberOfPoints] = a;

                                        tmp = d7 & mask;
                                        d7 >>= decal;
                                        b += tmp << filler >> filler;
                                        Data[1][NumberOfPoints] = b;

                                        tmp = d8 & mask;
                                        d8 >>= decal;
                                        c += tmp << filler >> filler;
                                        Data[2][NumberOfPoints] = c;

                                        addAPoint();
                                    }
                                } else {
                                    d6 = SuperTrame[j - 11];
                                    d6 <<= 8;
                                    d6 += ((int) SuperTrame[j - 10] & 0xFF);
                                    d6 <<= 8;
                                    d6 += ((int) SuperTrame[j - 9] & 0xFF);

                                    d7 = SuperTrame[j - 8];
                                    d7 <<= 8;
                                    d7 += ((int) SuperTrame[j - 7] & 0xFF);
                                    d7 <<= 8;
                                    d7 += ((int) SuperTrame[j - 6] & 0xFF);

                                    d8 = SuperTrame[j - 5];
                                    d8 <<= 8;
                                    d8 += ((int) SuperTrame[j - 4] & 0xFF);
                                    d8 <<= 8;
                                    d8 += ((int) SuperTrame[j - 3] & 0xFF);

                                    y = SuperTrame[j - 1];
                                    i = (byte) (y & 0x07);//indice contenant le nombre d'echantillons a lire par ligne

                                    switch (i) {
                                        case 8:
                                            mask = 0x07;
                                            decal = 3;
                                            filler = 29;
                                            break;
                                        case 6:
                                            mask = 0x0F;
                                            decal = 4;
                                            filler = 28;
                                            break;
                                        case 4:
                                            mask = 0x3F;
                                            decal = 6;
                                            filler = 26;
                                            break;
                                        case 3:
                                            mask = 0xFF;
                                            decal = 8;
                                            filler = 24;
                                            break;
                                        case 2:
                                            mask = 0x0FFF;
                                            decal = 12;
                                            filler = 20;
                                            break;
                                        case 1:
                                            mask = 0xFFFFFF;
                                            decal = 1;
                                            filler = 8;
                                            break;
                                    }

                                    // A count of 0 adds d6 whole, as one delta, to axis 0.
                                    if (i == 0) {
                                        a += d6;
                                        Data[0][NumberOfPoints] = a;
                                        Data[1][NumberOfPoints] = 0;
                                        Data[2][NumberOfPoints] = 0;
                                        addAPoint();
                                    } else {
                                        for (byte h = 0; h < i; h++, d6 >>= decal) {
                                            tmp = d6 & mask;
                                            a += tmp << filler >> filler;
                                            Data[0][NumberOfPoints] = a;
                                            Data[1][NumberOfPoints] = 0;
                                            Data[2][NumberOfPoints] = 0;
                                            addAPoint();
                                        }

                                        for (byte h = 0; h < i; h++, d7 >>= decal) {
                                            tmp = d7 & mask;
                                            a += tmp << filler >> filler;
                                            Data[0][NumberOfPoints] = a;
                                            Data[1][NumberOfPoints] = 0;
                                            Data[2][NumberOfPoints] = 0;
                                            addAPoint();
                                        }

                                        for (byte h = 0; h < i; h++, d8 >>= decal) {
                                            tmp = d8 & mask;
                                            a += tmp << filler >> filler;
                                            Data[0][NumberOfPoints] = a;
                                            Data[1][NumberOfPoints] = 0;
                                            Data[2][NumberOfPoints] = 0;
                                            addAPoint();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // gestion de la corrélation du temps avec le GPS
            if (TpgAdc != -1 && FrameRxTime != 0) {

                // The correction needs TpgAdc from an info record and a nonzero FrameRxTime, which
                // is read here as seconds since the epoch; getMinutes and getSeconds use the JVM's
                // default time zone.
                d.setTime((long) FrameRxTime * 1000);

                // Past minute 30 the offset counts down to the next full minute, otherwise up from
                // the last one: minute 10, second 5 and FrameRxMilli 200 give 5200; minute 40,
                // second 50 and 200 give 10000 - 200 = 9800.
                if (d.getMinutes() > 30) {
                    MilliCorrection = 1000 * (60 - d.getSeconds());
                    MilliCorrection -= FrameRxMilli;
                } else {
                    MilliCorrection = 1000 * d.getSeconds();
                    MilliCorrection += FrameRxMilli;
                }

                CorrectedTime = FrameTime;
                // The float product TpgAdc * StepMilli is subtracted before truncation. Whole
                // seconds are carried into CorrectedTime before the rest goes into the short, and
                // the loop below brings a negative rest into 0..999: 900 + 1800 = 2700 gives 700
                // and two more seconds.
                int milli = (int) (FrameMilli + MilliCorrection - TpgAdc * StepMilli);
                CorrectedTime += milli / 1000;
                CorrectedMilli = (short) (milli % 1000);
                if (CorrectedMilli >= 0) {
                    while (CorrectedMilli >= 1000) {
                        CorrectedMilli -= 1000;
                        CorrectedTime++;
                    }
                } else {
                    // A negative remainder such as -300 becomes 700 with one second taken off
                    // CorrectedTime.
                    while (CorrectedMilli < 0) {
                        CorrectedMilli += 1000;
                        CorrectedTime--;
                    }
                }
                // 200 points at 100 Hz give a period of 0.01 s, so the start lies 2000 ms before
                // the end.
                TempsMilliFin = (long) CorrectedTime * 1000 + CorrectedMilli;
                TempsMilliDebut = TempsMilliFin - (long) (1000 * NumberOfPoints * FloatSamplingPeriod);
            } else {
                // Without the correction the raw FrameTime and FrameMilli give the end time, and
                // the corrected pair is marked -1.
                CorrectedTime = -1;
                CorrectedMilli = -1;
                TempsMilliFin = (long) FrameTime * 1000 + FrameMilli;
                TempsMilliDebut = TempsMilliFin - (long) (1000 * NumberOfPoints * FloatSamplingPeriod);
            }
            // Counts decoded frames, including frames where no record matched the chosen channel.
            Stack_size++;

        } catch (Exception e) {
            System.out.println("Exception :" + e.getMessage());
            DataValides = false;
        }
    }

    /**
     * Décommuter uniquement le temps en cours
     */
    private void GetTime() {

        // Reads only FrameTime and FrameMilli from the closing record at the same offsets as
        // Decommuter, without the 1000/640 rescale, and leaves Data, the trigger flags and the
        // noise sums untouched.
        try {
            //Lors de l'initialisation du bloc les valeurs sont dès le depart de 0
            //mais el temps a été actualisé
            NewTime = true;

            BufferHaut--;
            FrameTime = (int) SuperTrame[BufferHaut - 11] & 0xFF;
            FrameTime <<= 8;
            FrameTime += (int) SuperTrame[BufferHaut - 10] & 0xFF;
            FrameTime <<= 8;
            FrameTime += (int) SuperTrame[BufferHaut - 9] & 0xFF;
            FrameTime <<= 8;
            FrameTime += (int) SuperTrame[BufferHaut - 8] & 0xFF;

            FrameMilli = (short) ((SuperTrame[BufferHaut - 2] & 0x03) << 8);
            FrameMilli += (SuperTrame[BufferHaut - 1] & 0xFF);
        } catch (Exception e) {
            System.out.println("Exception :" + e.getMessage());
            DataValides = false;
        }
    }

    /**
     * Station name with surrounding spaces trimmed, or TitanNoName.
     */
    public String getOwner() {
        return GetStationName().trim();
    }

    /**
     * Clears the sums and the point count; LastNoise keeps its values.
     */
    synchronized void resetNoise() {
        for (int j = 0; j < 3; j++) {
            sigma[j] = sigma2[j] = 0;
        }
        cptrSigma = 0;
    }

    /**
     * Publishes a new estimate only after more than 100 points: per axis the variance (mean of
     * squares minus square of mean) is multiplied by 12, square-rooted, taken as log base 2 and
     * truncated toward zero to one decimal. Mean 0 and mean square 3 give sqrt(36) = 6, log2 6 =
     * 2.58, stored as 2.5. A root that is not positive, or NaN from a negative variance, gives 0.
     * The sums are then reset.
     */
    synchronized double[] computeNoise() {
        if (cptrSigma > 100) {
            for (int j = 0; j < 3; j++) {
                double var = Math.pow(sigma[j] / cptrSigma, 2);
                var = (sigma2[j] / cptrSigma - var) * 12;
                var = Math.pow(var, 0.5);
                if (var > 0) {
                    var = Math.log(var) / Math.log(2);
                    noise[j] = var;
                } else {
                    noise[j] = 0;
                }
            }
            for (int j = 0; j < 3; j++) {
                int k = (int) (10 * noise[j]);
                noise[j] = (double) k / 10;
            }

            LastNoise[0] = noise[0];
            LastNoise[1] = noise[1];
            LastNoise[2] = noise[2];
            resetNoise();
        }
        // Below 101 points the previous values come back unchanged; the array returned is the
        // LastNoise field itself.
        return LastNoise;
    }

    /**
     * Returns the live LastNoise array, which later computeNoise calls overwrite in place.
     */
    public double[] getNoise() {
        return LastNoise;
    }

    /**
     * Must follow the writes to Data at NumberOfPoints: adds that point of each axis to the sums,
     * computing squares in double so 24-bit values cannot overflow int, then moves to the next
     * index.
     */
    void addAPoint() {
        sigma[0] += Data[0][NumberOfPoints];
        sigma[1] += Data[1][NumberOfPoints];
        sigma[2] += Data[2][NumberOfPoints];
        sigma2[0] += (double) Data[0][NumberOfPoints] * Data[0][NumberOfPoints];
        sigma2[1] += (double) Data[1][NumberOfPoints] * Data[1][NumberOfPoints];
        sigma2[2] += (double) Data[2][NumberOfPoints] * Data[2][NumberOfPoints];
        cptrSigma++;
        NumberOfPoints++;//incrémente le pointeur de positionnement dans le tableau

    }

    public void showNoise() {
        System.out.println(getNoiseString());
    }

    /**
     * One field per axis followed by three spaces, such as 2.5   ?   0.0; any negative value,
     * including the -1 set before the first estimate, prints as ?.
     */
    public String getNoiseString() {
        String noiseString = "";
        double noise[] = getNoise();

        for (int j = 0; j < 3; j++) {
            if (noise[j] >= 0) {
                noiseString += noise[j] + "   ";
            } else {
                noiseString += "?   ";
            }
        }
        return noiseString;
    }


    /**
     * Retourne les 9 premiers caractères du nom de la station
     * @return un string avec les caractères du nom de la station. Si le nom n'a pas été lu (ni été présent) rempli la chaîne de TitanNoName
     */
    public String GetStationName() {
        // Uses the first 9 bytes of info slot 0x10, each cast to char and each zero byte shown as
        // a space; TitanNoName is returned until an info record has been seen and while the slot's
        // first byte is 0.
        if (InfosVuesUneFois) {
            if (Infos[0x10][0] != 0) {
                char Nom[] = new char[9];
                for (int jj = 0; jj < 9; jj++) {
                    if (Infos[0x10][jj] != 0) {
                        Nom[jj] = (char) Infos[0x10][jj];
                    } else {
                        Nom[jj] = ' ';
                    }
                }
                return new String(Nom);
            }
        }
        return "TitanNoName";
    }
}

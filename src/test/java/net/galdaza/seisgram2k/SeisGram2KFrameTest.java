/*
 * Exercises the seismogram viewer frame from start-up to its views. Two four-second recordings are
 * written once into a shared temporary directory. Each test builds a frame, loads recordings
 * through readTitanFile, and drives the frame in one of two ways: by calling listeners directly or
 * by dispatching mouse events on the AWT event thread. It then checks gather contents, messages
 * and tool state. Filter checks snapshot every trace, run the expected filter on the snapshot and
 * compare it with the gather, so a filter the frame applied differently fails the comparison.
 */
package net.galdaza.seisgram2k;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galdaza.freq.AmplitudeFilter;
import net.galdaza.freq.ButterworthFilter;
import net.galdaza.freq.FrequencyDomainProcess;
import net.galdaza.freq.GaussianFilter;
import net.galdaza.graphics3d.Vect3D;
import syririo.titan.TitanEncoder;

class SeisGram2KFrameTest {

    @TempDir
    static Path dir;
    static String fileA, fileB;

    @BeforeAll
    static void writeRecordings() throws Exception {
        // Four one-second blocks at 125 Hz give 500 samples per component, which the start-up test
        // expects.
        fileA = write("STA01", 4);
        fileB = write("STA02", 4);
    }

    static String write(String station, int seconds) throws Exception {
        File file = dir.resolve(station + ".tit").toFile();
        // Start time 1700000000 s, which the start-up test expects back as 1700000000000 ms. Then
        // latitude, longitude, and a wave arriving at 2.0 s.
        Files.write(file.toPath(), TitanEncoder.sampleRecording(station, seconds, 1700000000, 42.0, 13.0, 2.0));
        return file.getPath();
    }

    static void fire(Object source, ActionListener[] listeners) {
        // Listeners are called directly on the calling thread with an empty command string, not
        // queued, so their direct effects are in place when this returns.
        for (ActionListener l : listeners) l.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
    }

    static void click(Component c, int id, int x, int y) throws Exception {
        // Dispatches on the event dispatch thread and waits for it, with modifiers 0, click count
        // 1 and no popup trigger; also used for MOUSE_DRAGGED.
        EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false)));
    }

    static void sync(SeisGram2KFrame frame) throws Exception {
        // Forces a display update on the event thread and waits, so layout changes are in place
        // before the next assertion.
        EventQueue.invokeAndWait(() -> frame.gatherDisplayManager.updateDisplay());
    }

    static SeisGram2KFrame frame(int configuration, String... files) {
        SeisGram2KFrame frame = new SeisGram2KFrame(configuration);
        // Files are read in the order given, and the gather list keeps that order until sorting is
        // switched on.
        for (String file : files) frame.readTitanFile(file);
        return frame;
    }

    static void type(SeisGram2KFrame frame, String command) {
        frame.commandField.setText(command);
        // Simulates pressing Enter in the command field after typing the text.
        fire(frame.commandField, frame.commandField.getActionListeners());
    }

    static float[][] copy(GatherPanel gather) {
        float[][] samples = new float[gather.getNumTraces()][];
        // Each trace is cloned so that later filtering of the gather cannot change the snapshot.
        for (int c = 0; c < samples.length; c++) samples[c] = gather.getSamples(c).clone();
        return samples;
    }

    static void assertFiltered(float[][] before, GatherPanel gather, FrequencyDomainProcess filter) {
        for (int c = 0; c < before.length; c++) {
            // Filters the snapshot in place with the gather's sample interval, so the caller's
            // array is changed; values must agree within 1e-3.
            filter.apply(before[c], gather.getDeltaT());
            assertArrayEquals(before[c], gather.getSamples(c), 1e-3f);
        }
    }

    @Test
    void startShowsOneGatherPerRecordingAndClickSelects() throws Exception {
        // Uses configuration 0 with two readable recordings and one missing file. The missing file
        // must yield an error message and the error colour, not stop start-up.
        SeisGram2KFrame.main(new String[] {"-config", "0", fileA, fileB, dir.resolve("missing.tit").toString()});
        SeisGram2KFrame frame = null;
        // Other tests may leave frames behind, so only a visible frame holding exactly two gathers
        // counts.
        for (Frame f : Frame.getFrames())
            if (f instanceof SeisGram2KFrame && f.isVisible() && ((SeisGram2KFrame) f).getGatherListSize() == 2) frame = (SeisGram2KFrame) f;
        assertNotNull(frame);
        GatherPanel a = frame.gatherDisplayManager.getGatherListElementAt(0);
        GatherPanel b = frame.gatherDisplayManager.getGatherListElementAt(1);
        assertEquals("STA01", a.getName());
        assertEquals(3, b.getNumTraces());
        assertEquals(500, b.getSamples(0).length);
        // 0.008 s is the interval of 125 Hz sampling.
        assertEquals(0.008, b.getDeltaT(), 1e-9);
        assertEquals(1700000000000L, b.startTimeMilli);
        assertTrue(frame.messageArea.getText().contains("ERROR: reading file"));
        assertEquals(GatherDisplayManager.ERROR_COLOR, frame.gatherDisplayManager.readingIndicatorPanel.getBackground());

        // The first gather read becomes active, which enables the first tool's button.
        assertSame(a, frame.getActiveGather());
        assertTrue(frame.toolManagers[0].getButton().isEnabled());
        // A press and a release at the same point inside the second gather select it.
        click(b, MouseEvent.MOUSE_PRESSED, 100, 20);
        click(b, MouseEvent.MOUSE_RELEASED, 100, 20);
        assertSame(b, frame.getActiveGather());

        // a file with no Titan block gives a warning
        File empty = dir.resolve("empty.tit").toFile();
        // A zero-byte file makes readTitanFile return null with a warning rather than an error.
        new FileOutputStream(empty).close();
        assertNull(frame.readTitanFile(empty.getPath()));
        assertTrue(frame.messageArea.getText().contains("WARNING: no Titan data"));
        frame.dispose();
    }

    @Test
    void groupScrollbarOnceMoreGathersThanFit() throws Exception {
        SeisGram2KFrame frame = frame(0, fileA, fileB, fileA, fileB);
        sync(frame);
        // Four gathers fit in configuration 0, so no group scrollbar is added yet.
        assertNull(frame.gatherDisplayManager.groupScrollbar.getParent());
        frame.readTitanFile(fileA);
        Thread.sleep(300);
        sync(frame);
        // A fifth gather adds the scrollbar to the manager, while the main panel still shows only
        // four gathers.
        assertSame(frame.gatherDisplayManager, frame.gatherDisplayManager.groupScrollbar.getParent());
        EventQueue.invokeAndWait(() -> assertEquals(4, frame.gatherDisplayManager.mainPanel.getComponentCount()));
        frame.dispose();
    }

    @Test
    void butterworthToolPanelAppliesAndReportsBadText() throws Exception {
        SeisGram2KFrame frame = frame(0, fileA);
        BandpassFilterToolManager tool = (BandpassFilterToolManager) frame.toolManagers[0];
        Button button = tool.getButton();
        assertEquals("Butterworth Filter...", button.getLabel());
        // Pressing the tool button places its panel, poles field included, into the tool panel.
        fire(button, button.getActionListeners());
        assertTrue(Arrays.asList(frame.toolPanel.getComponents()).contains(tool.textFieldNumPoles));

        GatherPanel gather = frame.getActiveGather();
        float[][] before = copy(gather);
        tool.textFieldLowFreqCorner.setText("1");
        tool.textFieldHighFreqCorner.setText("10");
        tool.textFieldNumPoles.setText("3");
        fire(tool.buttonApplyBandpassFilter, tool.buttonApplyBandpassFilter.getActionListeners());
        assertFiltered(before, gather, new ButterworthFilter("en_US", 1, 10, 3));
        // The message echoes the equivalent typed command, so panel use and typed commands share
        // one syntax.
        assertTrue(frame.messageArea.getText().contains("bp bu n 3 co 1.0 10.0"));

        before = copy(gather);
        // Unparseable text must be reported, reset to the last accepted value 1.0 and leave the
        // samples untouched.
        tool.textFieldLowFreqCorner.setText("one");
        fire(tool.buttonApplyBandpassFilter, tool.buttonApplyBandpassFilter.getActionListeners());
        assertTrue(frame.messageArea.getText().contains("one"));
        assertEquals("1.0", tool.textFieldLowFreqCorner.getText());
        assertArrayEquals(before[0], gather.getSamples(0));
        frame.dispose();

        // configuration 1: the shorter label and no poles field
        frame = frame(1);
        tool = (BandpassFilterToolManager) frame.toolManagers[0];
        assertEquals("Filter...", tool.getButton().getLabel());
        assertFalse(tool.getButton().isEnabled());
        fire(tool.getButton(), tool.getButton().getActionListeners());
        assertFalse(Arrays.asList(frame.toolPanel.getComponents()).contains(tool.textFieldNumPoles));
        frame.dispose();
    }

    @Test
    void typedCommandsGoToTheirTools() throws Exception {
        SeisGram2KFrame frame = frame(0, fileA);
        GatherPanel gather = frame.getActiveGather();
        BandpassFilterToolManager butterworth = (BandpassFilterToolManager) frame.toolManagers[0];

        float[][] before = copy(gather);
        // 0.1 to 2 Hz with 4 poles is applied to every trace of the active gather.
        type(frame, "bp bu n 4 co 0.1 2");
        assertFiltered(before, gather, new ButterworthFilter("en_US", 0.1, 2, 4));
        type(frame, "hp bu co 1");
        // A high-pass keeps only the low corner; the high corner becomes 1e8, and the pole count 4
        // stays from the previous command.
        assertEquals(1e8, butterworth.bandpassFilter.highFreqCorner);
        assertTrue(frame.messageArea.getText().contains("hp bu n 4 co 1.0"));

        before = copy(gather);
        type(frame, "lp amp co 5");
        // The amplitude low-pass is expected to match an AmplitudeFilter whose low corner is 1e-8.
        assertFiltered(before, gather, new AmplitudeFilter("en_US", 1e-8, 5, 2));

        before = copy(gather);
        type(frame, "gau fcent 1.0 alpha 10");
        assertFiltered(before, gather, new GaussianFilter("en_US", 1.0, 10));

        // A key without its value is reported with the token where parsing stopped.
        type(frame, "bp bu n");
        assertTrue(frame.messageArea.getText().contains("Parsing command: bp bu n (at: n)"));
        type(frame, "gau width 3");
        assertTrue(frame.messageArea.getText().contains("(at: width)"));
        // A low corner of 5 above a high corner of 1 is rejected.
        type(frame, "bp bu co 5 1");
        assertTrue(frame.messageArea.getText().contains("Invalid high corner frequency"));
        type(frame, "spectrum");
        assertTrue(frame.messageArea.getText().contains("Unknown command: spectrum"));
        frame.dispose();
    }

    @Test
    void amplitudeAndGaussianToolPanelsApply() throws Exception {
        SeisGram2KFrame frame = frame(0, fileA);
        GatherPanel gather = frame.getActiveGather();
        BandpassFilterToolManager amplitude = (BandpassFilterToolManager) frame.toolManagers[1];
        fire(amplitude.getButton(), amplitude.getButton().getActionListeners());
        float[][] before = copy(gather);
        // Apply without editing any field uses the amplitude panel's defaults: 0.05 Hz, 5 Hz and
        // 2.
        fire(amplitude.buttonApplyBandpassFilter, amplitude.buttonApplyBandpassFilter.getActionListeners());
        assertFiltered(before, gather, new AmplitudeFilter("en_US", 0.05, 5, 2));

        GaussianFilterToolManager gaussian = (GaussianFilterToolManager) frame.toolManagers[2];
        fire(gaussian.getButton(), gaussian.getButton().getActionListeners());
        assertTrue(Arrays.asList(frame.toolPanel.getComponents()).contains(gaussian.textFieldAlpha));
        // Opening the Gaussian panel replaces the amplitude panel rather than adding to it.
        assertFalse(Arrays.asList(frame.toolPanel.getComponents()).contains(amplitude.buttonApplyBandpassFilter));
        before = copy(gather);
        gaussian.textFieldCenterFreq.setText("3");
        gaussian.textFieldAlpha.setText("x");
        // A non-numeric alpha blocks the filter, so the snapshot taken before stays valid for the
        // next check.
        fire(gaussian.buttonApplyGaussianFilter, gaussian.buttonApplyGaussianFilter.getActionListeners());
        assertArrayEquals(before[0], gather.getSamples(0));
        gaussian.textFieldAlpha.setText("5");
        fire(gaussian.buttonApplyGaussianFilter, gaussian.buttonApplyGaussianFilter.getActionListeners());
        assertFiltered(before, gather, new GaussianFilter("en_US", 3, 5));
        assertTrue(frame.messageArea.getText().contains("gau fcent 3.0 alpha 5.0"));
        frame.dispose();
    }

    static void check(java.awt.CheckboxMenuItem item, boolean state) throws Exception {
        // Sets the state first, then sends each item listener the matching SELECTED or DESELECTED
        // event on the event thread, as a user toggle would.
        item.setState(state);
        for (ItemListener l : item.getItemListeners())
            EventQueue.invokeAndWait(() -> l.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item,
                state ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
    }

    static void await(java.util.function.BooleanSupplier condition) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds, then asserts, so a timeout fails the
        // test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void liveSeisMonitorGrowsFromAGrowingFileAndRefusesFiltering() throws Exception {
        SeisGram2KFrame frame = frame(0, fileA);
        Path live = dir.resolve("live.tit");
        byte[] recording = TitanEncoder.sampleRecording("LIVE1", 2, 1700000000, 1.0, 2.0, 0.5);
        Files.write(live, recording);
        // Fired on its own thread because showing the modal file dialog blocks the caller until
        // the dialog is hidden.
        Thread menu = new Thread(() -> fire(frame.menuItemFileLiveSeis, frame.menuItemFileLiveSeis.getActionListeners()));
        menu.start();
        FileDialog[] dialog = new FileDialog[1];
        // The dialog is captured through a one-element array because the lambda can only write to
        // an effectively final variable.
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof FileDialog && w.isVisible()
            && (dialog[0] = (FileDialog) w) != null));
        dialog[0].setDirectory(dir.toString());
        dialog[0].setFile("live.tit");
        // Hiding the dialog after setting directory and file lets the blocked menu listener open
        // the chosen file.
        dialog[0].setVisible(false);
        menu.join(5000);

        GatherPanel monitor = frame.getActiveGather();
        assertTrue(monitor.isMonitor());
        assertEquals("LiveSeis_1", monitor.getName());
        // the last super trame is decoded once a byte follows it
        await(() -> monitor.numPoints == 125);
        // The recording holds 2 blocks, 250 points, but only 125 show until more bytes arrive.
        // Appending the same recording releases block 2 and decodes block 3, while block 4 waits:
        // 375 points.
        Files.write(live, recording, StandardOpenOption.APPEND);
        await(() -> monitor.numPoints == 375);
        assertEquals("LIVE1", monitor.labelStation.getText());
        assertFalse(frame.toolManagers[0].getButton().isEnabled());
        assertFalse(frame.toolManagers[2].getButton().isEnabled());
        float[] before = monitor.getSamples(0).clone();
        type(frame, "bp bu co 1 5");
        // A live monitor refuses typed filters as well as the disabled tool buttons.
        assertTrue(frame.messageArea.getText().contains("No gather to filter"));
        assertArrayEquals(before, monitor.getSamples(0));
        frame.dispose();
    }

    @Test
    void viewMenuSortsShowsStationInfoAndFullWindow() throws Exception {
        // STA02 is read first, so it leads until sorting is switched on. Both reads succeed, which
        // leaves the indicator off.
        SeisGram2KFrame frame = frame(0, fileB, fileA);
        GatherDisplayManager manager = frame.gatherDisplayManager;
        assertEquals(GatherDisplayManager.OFF_COLOR, manager.readingIndicatorPanel.getBackground());
        assertEquals("STA02", manager.getGatherListElementAt(0).getName());
        check(frame.menuItemViewSorted, true);
        sync(frame);
        assertEquals("STA01", manager.getGatherListElementAt(0).getName());
        // Sorting must reorder the components of the main panel as well as the list.
        EventQueue.invokeAndWait(() -> assertSame(manager.getGatherListElementAt(0), manager.mainPanel.getComponent(0)));

        check(frame.menuItemViewAuxiliary, true);
        sync(frame);
        GatherPanel active = frame.getActiveGather();
        // The auxiliary panel sits inside a container that the main panel holds.
        EventQueue.invokeAndWait(() -> assertSame(manager.mainPanel, active.getAuxilliaryPanel().getParent().getParent()));
        assertEquals("STA02", active.labelStation.getText());
        // The recording's height of 12345 cm is shown in metres, together with its 7 satellites.
        assertTrue(active.labelGps.getText().contains("123.45 m / 7 sat"));

        check(frame.menuItemViewFullWindow, true);
        sync(frame);
        assertTrue(manager.isFullWindow());
        // Full-window mode shows one gather; switching it off brings back both, indices 0 to 1.
        assertEquals(manager.getFirstVisible(), manager.getLastVisible());
        check(frame.menuItemViewFullWindow, false);
        sync(frame);
        assertEquals(1, manager.getLastVisible());
        frame.dispose();
    }

    @Test
    void timeScrollbarSetsEveryGathersVisibleWindow() throws Exception {
        SeisGram2KFrame frame = frame(0, fileA, fileB);
        GatherDisplayManager manager = frame.gatherDisplayManager;
        GatherPanel a = frame.getActiveGather();
        GatherPanel b = manager.getGatherListElementAt(1);
        // Limits are fractions of the trace. With 500 samples, 0.25 to 0.5 gives samples 125 to
        // 250, and the scrollbar shows 2500 of 10000 units.
        frame.changeGatherTimeLimits(0.25, 0.5);
        frame.setTimeScrollBarPosition();
        assertEquals(125, b.getVisibleStart());
        assertEquals(250, b.getVisibleEnd());
        assertEquals(2500, manager.timeScrollbar.getValue());
        assertEquals(2500, manager.timeScrollbar.getVisibleAmount());

        // Value 5000 moves the window to 0.5 to 0.75 of the trace, so its end becomes sample 375.
        manager.timeScrollbar.setValue(5000);
        manager.adjustmentValueChanged(new AdjustmentEvent(manager.timeScrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
            AdjustmentEvent.TRACK, 5000));
        assertEquals(375, b.getVisibleEnd());
        // a quick second move is skipped, then applied when the mouse is released
        manager.timeScrollbar.setValue(7500);
        manager.adjustmentValueChanged(new AdjustmentEvent(manager.timeScrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
            AdjustmentEvent.TRACK, 7500));
        assertEquals(375, b.getVisibleEnd());
        // Releasing the mouse on the scrollbar applies the skipped move to 7500: samples 375 to
        // 500.
        click(manager.timeScrollbar, MouseEvent.MOUSE_RELEASED, 0, 0);
        assertEquals(375, b.getVisibleStart());
        assertEquals(500, b.getVisibleEnd());
        // a drag to the right over the first half of a gather halves the window
        manager.timeScrollbar.setValue(0);
        manager.applyTimeScrollBarAdjustment();
        int half = a.getSize().width / 2;
        click(a, MouseEvent.MOUSE_PRESSED, 0, 10);
        // The window is 0 to 125 samples here, so a drag across half the gather's width narrows it
        // to about 62 or 63.
        click(a, MouseEvent.MOUSE_RELEASED, half, 10);
        assertEquals(0, b.getVisibleStart());
        assertEquals(63, b.getVisibleEnd(), 1);
        frame.dispose();
    }

    @Test
    void particleMotionRotatesOnDragAndRecentresOnClick() throws Exception {
        TitanEncoder enc = new TitanEncoder();
        // A single component of four points gives a gather that particle motion must refuse.
        enc.samples(0, new int[][] {{1, 2, 3, 4}}, false, 2);
        enc.time(1, 0, 0, 0);
        Path oneComponent = dir.resolve("one.tit");
        Files.write(oneComponent, enc.out.toByteArray());
        SeisGram2KFrame frame = frame(0, oneComponent.toString());
        fire(frame.menuItemViewParticleMotion, frame.menuItemViewParticleMotion.getActionListeners());
        assertTrue(frame.messageArea.getText().contains("Particle motion needs"));
        frame.readTitanFile(fileA).selectGather();
        fire(frame.menuItemViewParticleMotion, frame.menuItemViewParticleMotion.getActionListeners());
        ParticleMotionFrame[] view = new ParticleMotionFrame[1];
        await(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof ParticleMotionFrame && f.isVisible()
            && (view[0] = (ParticleMotionFrame) f).painted));
        Panel3D panel = view[0].panel3D;
        click(panel, MouseEvent.MOUSE_PRESSED, 100, 100);
        click(panel, MouseEvent.MOUSE_DRAGGED, 130, 100);
        click(panel, MouseEvent.MOUSE_RELEASED, 130, 100);
        // A 30-pixel horizontal drag must rotate enough to move this matrix element above 0.1.
        assertTrue(Math.abs(view[0].rotMat.m[0][2]) > 0.1);
        Vect3D center = view[0].worldCenter;
        // The check reads the same Vect3D object afterwards, so it passes only if the click
        // updates that object in place.
        double x = center.x, y = center.y, z = center.z;
        click(panel, MouseEvent.MOUSE_PRESSED, 10, 10);
        click(panel, MouseEvent.MOUSE_RELEASED, 10, 10);
        assertTrue(Math.abs(center.x - x) + Math.abs(center.y - y) + Math.abs(center.z - z) > 1.0);
        view[0].dispose();
        frame.dispose();
    }
}

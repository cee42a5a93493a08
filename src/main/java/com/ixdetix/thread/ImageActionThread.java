/*
 * Runs a Bitmap-producing job on its own thread as three abstract steps that subclasses fill in:
 * preExecute, then execute, whose Bitmap is handed to postExecute. A delay set before start
 * postpones all three steps, and interrupt closes the internet connection when one has been set.
 */
package com.ixdetix.thread;

import android.graphics.Bitmap;

import com.ixdetix.core.DG;
import com.ixdetix.internet.Internet;

/**
 * Klasa abstrakcyjna pozwala wykonać akcję na obrazku w osobnym wątku
 */
public abstract class ImageActionThread extends Thread {
    /*** Internet*/
    protected Internet internet;

    /*** TAG*/
    protected String tag;

    /**
     * Milliseconds to sleep before preExecute; zero or a negative value skips the wait.
     */
    protected int delay;

    public ImageActionThread() {
        super();
        setDebugThreadName();
    }

    /**
     * Metoda wykonuje kolejno metody:
     * <ul>
     * <li>{@link #preExecute()} </li>
     * <li>{@link #execute()} </li>
     * <li>{@link #postExecute(Bitmap)} </li>
     * </ul>
     * <p>Nie należy używać tej metody; do definijujcze  <code>execute</code>
     * używaj metody {@link #execute()}
     */

    @Override
    public void run() {
        // Any exception is printed and ends the run, whether it is an InterruptedException from
        // the sleep or one thrown by a step, so the later steps never run.
        try {
            if (delay > 0) {
                DG.d(tag, "DELAY " + Integer.toString(delay));
                Thread.sleep(delay);
            }
            DG.d(tag, "PREExecute " + this);
            preExecute();
            DG.d(tag, "Execute " + this);
            Bitmap obj = execute();
            DG.d(tag, "POSTExecute" + this);
            postExecute(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public void interrupt() {
        // The connection is closed before the interrupt flag is raised; with no internet set, only
        // the flag is raised.
        if (internet != null) {
            internet.closeConnect();
        }
        super.interrupt();
    }

    /**
     * Metoda wykonywana przed właściwą operacją w metodzie {@link #execute()}
     */
    protected abstract void preExecute();

    /**
     * Właściwa operaca, która zakończy się zwróceniem obiektu
     *
     * @return Obiekt typu Bitmap
     */
    protected abstract Bitmap execute();

    /**
     * Metoda wywoływana po metodzie {@link #execute()}
     *
     * @param obj Obraz typu Bitmap
     */
    protected abstract void postExecute(final Bitmap obj);

    private void setDebugThreadName() {
    }
}

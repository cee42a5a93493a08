/*
 * Runs a three-step job on its own thread: an optional sleep of delay milliseconds, then
 * preExecute, execute and postExecute in that order, with the Response from execute handed to
 * postExecute. Subclasses supply the three steps, and a failure in the first two still reaches
 * postExecute as an UNKNOWN_ERROR response.
 */
package com.ixdetix.thread;

import com.ixdetix.core.DG;
import com.ixdetix.internet.Internet;
import com.ixdetix.internet.Response;
import com.ixdetix.internet.ResponseType;

public abstract class ActionThread extends Thread {

    protected Internet internet;
    protected String tag;
    /**
     * Milliseconds to sleep before preExecute; zero or a negative value skips the sleep. It is
     * read only inside run, so it must be set before the thread starts.
     */
    protected int delay;

    /**
     * Preference keys shared with subclasses, which use them to read and store saved app state.
     */
    public static final String DATA = "data";
    public static final String BUILD_VERSION = "build_version";
    public static final String START_DATE = "start_date";
    public static final String BEST_MEDAL = "best_medal";
    public static final String CURRENT_MEDAL = "current_medal";

    protected abstract void preExecute();

    protected abstract Response execute();

    protected abstract void postExecute(Response response);

    public ActionThread() {
        setDebugThreadName();
    }

    @Override
    public synchronized void run() {
        // Set just before postExecute, so an exception thrown from postExecute itself is not
        // followed by a second call carrying an error response.
        boolean posted = false;
        try {
            if (delay > 0) {
                DG.d(tag, "DELAY " + Integer.toString(delay));
                sleep(delay);
            }

            DG.d(tag, "PREExecute " + this.toString());
            preExecute();
            DG.d(tag, "Execute " + this.toString());
            Response response = execute();
            // An exception in preExecute or execute, including a null response from execute, ends
            // in postExecute with UNKNOWN_ERROR; an interrupt during the delay skips all three steps.
            DG.d(tag, response.toString());
            DG.d(tag, "POSTExecute" + this.toString());
            posted = true;
            postExecute(response);

        } catch (InterruptedException e) {

        } catch (Exception e) {
            if (!posted) {
                postExecute(new Response(ResponseType.UNKNOWN_ERROR));
            }
        }
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public void interrupt() {
        // internet may be null when a subclass never assigned it; otherwise its connection is
        // closed before the interrupt flag is set.
        if (internet != null) {
            internet.closeConnect();
        }
        super.interrupt();
    }

    private void setDebugThreadName() {
    }

}

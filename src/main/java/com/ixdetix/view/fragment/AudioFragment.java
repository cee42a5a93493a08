/*
 * Plays one of two bundled audio tracks from toggle buttons, so that at most one plays at a time.
 * Each toggle's listener starts or pauses its own MediaPlayer and unchecks the other toggle, whose
 * listener then pauses the other track. Players are created on first start, resumed from their
 * paused position afterwards, and stopped and released when the view is destroyed. The row for the
 * first track is shown only when App reports the Polish version.
 */
package com.ixdetix.view.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.ixdetix.core.App;
import com.ixdetix.view.activity.MenuActivity;
import com.kwazir.angel.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class AudioFragment extends Hilt_AudioFragment {
    /**
     * Null means no player exists yet or it was released; the turnOn methods create one on demand.
     */
    private MediaPlayer desiderata = null;
    private MediaPlayer relax = null;
    private ToggleButton desiderataToggleButton;
    private ToggleButton relaxToggleButton;

    private MenuActivity activity;

    public AudioFragment() { }

    public AudioFragment(MenuActivity menuActivity){
        this.activity = menuActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MenuActivity) getActivity();

        return inflater.inflate(R.layout.fragment_audio, container, false);
    }

    @Override
    public void disableActions() {
        //stub
    }

    @Override
    public void enableActions() {
        //stub
    }

    @Override
    protected void appendActions() {
        desiderataToggleButton.setOnCheckedChangeListener(desiderataSwitch);
        relaxToggleButton.setOnCheckedChangeListener(relaxSwitch);
    }

    @Override
    protected void initializeUserInterface() {
        desiderataToggleButton = getView().findViewById(R.id.desiderataToggleButton);
        relaxToggleButton = getView().findViewById(R.id.relaxationToggleButton);

        View desiderataLayout = getView().findViewById(R.id.desiderata_layout);
        // GONE also removes the row from layout, so the remaining controls close the gap.
        desiderataLayout.setVisibility(App.getInstance().isPolishVersion() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void registerListeners() {
        //stub
    }

    @Override
    protected void startThread() {
        //stub
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here frees the native players; a later toggle creates new ones through the
        // null branch. super.onDestroyView also interrupts mainThread and calls
        // unregisterListeners.
        releaseDesiderata();
        releaseRelax();
    }

    @Override
    public void unregisterListeners() {
        //stub
    }

    private CompoundButton.OnCheckedChangeListener desiderataSwitch = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                turnOnDesiderata();
                // CompoundButton notifies only on a real state change, so this runs relaxSwitch,
                // which pauses relax, only if relax was checked.
                relaxToggleButton.setChecked(false);
            } else {
                turnOffDesiderata();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener relaxSwitch = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                turnOnRelax();
                // Mirrors desiderataSwitch: unchecking a checked desiderata toggle fires its
                // listener, which pauses that track.
                desiderataToggleButton.setChecked(false);
            } else {
                turnOffRelax();
            }
        }
    };

    private void turnOnDesiderata() {
        // Reusing the existing player resumes from where pause left it instead of restarting the
        // track.
        if (desiderata != null) {
            if (!desiderata.isPlaying()) {
                desiderata.start();
            }
        } else {
            // MediaPlayer.create returns an already prepared player, so start can follow directly;
            // the application context keeps the player from holding an activity.
            desiderata = MediaPlayer.create(App.getInstance().getActivity().getApplicationContext(),
                    R.raw.lector);
            desiderata.start();
        }

    }

    private void turnOnRelax() {
        if (relax != null) {
            if (!relax.isPlaying()) {
                relax.start();
            }
        } else {
            relax = MediaPlayer.create(App.getInstance().getActivity().getApplicationContext(),
                    R.raw.nature_river);
            relax.start();
        }
    }

    private void turnOffDesiderata() {
        if (desiderata != null) {
            if (desiderata.isPlaying()) {
                // pause, not stop, keeps the player prepared so a later start resumes at the same
                // position.
                desiderata.pause();
            }
        }
    }

    private void turnOffRelax() {
        if (relax != null) {
            if (relax.isPlaying()) {
                relax.pause();
            }
        }
    }

    private void releaseDesiderata() {
        if (desiderata != null) {
            // After release the object cannot be reused, so the field is nulled to force a new
            // create on the next start.
            desiderata.stop();
            desiderata.release();
            desiderata = null;
        }
    }

    private void releaseRelax() {
        if (relax != null) {
            relax.stop();
            relax.release();
            relax = null;
        }
    }
}
